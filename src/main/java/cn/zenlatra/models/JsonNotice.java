package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of notices in data.
 */
public class JsonNotice extends JsonDataList<Notice> {
}
