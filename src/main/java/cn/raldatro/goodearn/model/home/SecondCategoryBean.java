package cn.raldatro.goodearn.model.home;

/**
 * Row of second-level categories; the same shape as CategoryVo.
 */
public class SecondCategoryBean extends CategoryVo {
}
