/*
 * Contract for loading catalog JSON: one page of a catalog by id and page index, the same data
 * delivered through a DataStorageReadListener, or the whole catalog as an array.
 */
package com.norrono.library.data;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DataStorage {
    public JSONObject loadCatalogData(int catalogId, int pageIndex);
    public void  loadCatalogData(DataStorageReadListener readListener,Map<String,String> maps);

    public JSONArray loadCatalog(boolean localFirst);
}
