// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;

public class MetadataDao {

    /** True when metadata for this entity number exists. */
    public static boolean checkNumber(String number) {
        try {
            EntityMetadataCache.getDataEntityType(number);
            return true;
        } catch (KDBizException e) {
            return false;
        }
    }
}
