package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of management fees in data.
 */
public class JsonFeeList extends JsonDataList<Fee> {
}
