package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of community posts in data.
 */
public class JsonTopicList extends JsonDataList<Topic> {
}
