/*
 * Declares the stored-place operations: add, delete and update take positional parameter arrays,
 * while lookups take selection arguments and return rows as string maps.
 */
package db;

import java.util.List;
import java.util.Map;

public interface PlaceService
{
	public boolean addPlace(Object[] params);

	public boolean deletePlace(Object[] params);

	public boolean updatePlace(Object[] params);
	
	public Map<String, String> viewPlace(String[] selectionArgs);

	public List<Map<String, String>> listPlaceMaps(String[] selectionArgs);

	public boolean IfExisitCityAndPlace(String[] selectionArgs);

}
