package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with a page of T in data, parsed with a TypeReference.
 */
public class JsonDataList<T> extends JsonData<List<T>> {
}
