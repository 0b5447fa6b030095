package cn.raldatro.goodearn.model.goodsearch;

/**
 * Hot search word from api/search/words. No member is read by the app yet.
 */
public class HotSearchBean {
}
