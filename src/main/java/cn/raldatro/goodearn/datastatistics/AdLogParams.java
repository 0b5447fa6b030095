/*
 * Carries one ad log upload: the data, its signature and the upload time, all as text.
 */
package cn.raldatro.goodearn.datastatistics;

public class AdLogParams {

    public String data;
    public String sign;
    public String uploadTime;

}
