package com.veltatix.photo.captureAndEdit.search.bean;

import java.io.Serializable;

/**
 * The part of a music search hit that matched the query, as the search reply marks it. It is
 * Serializable so that SearchAudioInfo stays serializable.
 */
public class Highlight implements Serializable {
}
