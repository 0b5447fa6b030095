/*
 * Holds one static instance, which reset replaces with a new object.
 */
package cn.raldatro.goodearn.upgrade;

public class Singleton {


    private static Singleton instance;

    public static void reset(){
        instance = new Singleton();
    }

}
