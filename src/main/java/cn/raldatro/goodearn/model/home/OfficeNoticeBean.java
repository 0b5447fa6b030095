package cn.raldatro.goodearn.model.home;

/**
 * Official notice, read raw from api/notice/official. No member is read by the app yet.
 */
public class OfficeNoticeBean {
}
