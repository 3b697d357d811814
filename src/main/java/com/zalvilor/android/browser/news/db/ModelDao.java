/*
 * Generic data-access contract for entities of type E keyed by K, covering lookup by id or id
 * list, listing, single or batch save and delete, and clearing.
 */
package com.zalvilor.android.browser.news.db;

import java.util.Collection;
import java.util.List;

public interface ModelDao<K, E> {

    public E findById(K id);

    public Collection<E> findAllByIds(List<K> ids);

    public void clear() throws Exception;

    public Collection<E> findAll();

    public void delete(E entity);

    public void deleteAll(List<E> targets);

    public void saveAll(List<E> sources);

    public boolean save(E t);

}
