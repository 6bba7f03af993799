// Stand-in for the umeng share media interface (com.umeng.socialize.media.UMediaObject).
package com.umeng.socialize.media;

/**
 * Empty here, while umeng's interface declares media accessors such as toUrl() and isUrlMedia().
 */
public interface UMediaObject {
}
