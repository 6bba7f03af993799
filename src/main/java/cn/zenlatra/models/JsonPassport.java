package cn.zenlatra.models;

/**
 * JsonStatus envelope with one page of visitor passes in data.
 */
public class JsonPassport extends JsonDataList<Passport> {
}
