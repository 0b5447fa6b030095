/*
 * Wraps the category list that getCategoryList returns inside HttpResult; the list stays null
 * until set.
 */
package cn.raldatro.goodearn.model.home;

import java.util.List;

public class CategoryVo extends HomeBaseBean {

    private List<CategoryBean> categories;

    public void setCategories(List<CategoryBean> categories) {
        this.categories = categories;
    }

    public List<CategoryBean> getCategories() {
        return categories;
    }
}
