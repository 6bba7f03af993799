package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of a post's comments in data.
 */
public class JsonComment extends JsonDataList<Comment> {
}
