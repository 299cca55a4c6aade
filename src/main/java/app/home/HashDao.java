/*
 * Declares lookup of one hash row by file path and batch insertion.
 */
package app.home;

public interface HashDao {

    HashEntry findByFilePath(String path);

    void insert(HashEntry... cacheEntry);

}
