package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of complaints in data.
 */
public class JsonWarningList extends JsonDataList<Warning> {
}
