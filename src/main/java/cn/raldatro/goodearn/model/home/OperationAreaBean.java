/*
 * Groups three separate lists of ChannelBean in one home bean, each with its own getter and
 * setter. The lists are independent: nothing copies, merges or checks one against another, and
 * each stays null until its setter is called.
 */
package cn.raldatro.goodearn.model.home;

import java.util.List;

public class OperationAreaBean extends HomeBaseBean{

    private List<ChannelBean> channelBeanList1;

    private List<ChannelBean> channelBeanList2;

    private List<ChannelBean> channelBeanList3;


    public List<ChannelBean> getChannelBeanList1() {
        return channelBeanList1;
    }

    public void setChannelBeanList1(List<ChannelBean> channelBeanList1) {
        this.channelBeanList1 = channelBeanList1;
    }

    public List<ChannelBean> getChannelBeanList2() {
        return channelBeanList2;
    }

    public void setChannelBeanList2(List<ChannelBean> channelBeanList2) {
        this.channelBeanList2 = channelBeanList2;
    }

    public List<ChannelBean> getChannelBeanList3() {
        return channelBeanList3;
    }

    public void setChannelBeanList3(List<ChannelBean> channelBeanList3) {
        this.channelBeanList3 = channelBeanList3;
    }
}
