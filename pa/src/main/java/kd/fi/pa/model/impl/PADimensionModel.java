/*
 * Reads an entity's data entity type from EntityMetadataCache and reports whether its primary key
 * is a TextProp.
 */
package kd.fi.pa.model.impl;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.TextProp;

/**
 * 维度模型
 */
public class PADimensionModel {

    /**
     * 实体主键是否为字符串类型
     *
     * @param entityNumber 实体编码
     */
    public static boolean isStringPrimaryKeyType(String entityNumber) {
        return EntityMetadataCache.getDataEntityType(entityNumber).getPrimaryKey() instanceof TextProp;
    }
}
