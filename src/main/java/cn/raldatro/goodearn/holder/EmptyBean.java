package cn.raldatro.goodearn.holder;

/**
 * 空的实体类
 */
public class EmptyBean {
}
