/*
 * Maps a model property to its column and builds sort orders.
 */
package com.jalnerix.repository;

import org.springframework.data.domain.Sort;

public interface ModelField {
    Sort.Order desc();
    Sort.Order asc();
    String property();
    String column();
}
