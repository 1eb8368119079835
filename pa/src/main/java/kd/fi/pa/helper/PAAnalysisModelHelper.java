/*
 * Static queries against the pa_analysismodel entity. They load a model whole or from cache,
 * collect its dimension and measure entries, read its tablenumber, and select models by analysis
 * system and by how a dimension entry is marked necessary (org or period) plus its type or source.
 * Several checks pair the tablenumber with MetadataDao.checkNumber on a derived entity name to
 * decide whether the model's generated entity exists or whether it counts as a new-version model.
 * Two paging helpers load any entity by filters with id descending, copy chosen columns into an
 * Object grid, and count the same filters through ORM.
 */
package kd.fi.pa.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.pa.common.constant.PACommonConstans;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.ModelVersionEnum;

/**
 * 分析模型相关公共方法
 */
public class PAAnalysisModelHelper {

    private static final Log logger = LogFactory.getLog(PAAnalysisModelHelper.class);
    /**
     * The class name serves as the algo key passed to ORM count in countModelSum.
     */
    private static final String ALGO_KEY = PAAnalysisModelHelper.class.getName();

    /**
     * 调用接口根据模型配置查询对应的分析方案 维度和度量
     *
     * @param id 分析模型id
     * @return map(String,DynamicObject[])
     *
     */
    public static Map<String, DynamicObject[]> queryDimensionAndMeasureById(Object id) {
        //查询到当前模型的所有数据
        DynamicObject analysisModel = BusinessDataServiceHelper.loadSingle(id,
                EntityMetadataCache.getDataEntityType("pa_analysismodel"));
        //维度实体
        DynamicObjectCollection dimensionCOls = analysisModel.getDynamicObjectCollection("dimension_entry");
        // The arrays are sized to the entry counts and filled in entry order, so position k holds
        // whatever getDynamicObject returns for the k-th entry.
        DynamicObject[] dimList = new DynamicObject[dimensionCOls.size()];
        int i = 0;
        for (DynamicObject entry : dimensionCOls) {
            dimList[i] = entry.getDynamicObject("dimension");
            i++;
        }
        //度量实体
        DynamicObjectCollection measureCols = analysisModel.getDynamicObjectCollection("measure_entry");
        DynamicObject[] measureList = new DynamicObject[measureCols.size()];
        i = 0;
        for (DynamicObject entry : measureCols) {
            measureList[i] = entry.getDynamicObject("measure");
            i++;
        }
        // Callers read the two arrays under these fixed keys, not under the model's entry names.
        // For example, a model with 3 dimension entries and 2 measure entries yields arrays of
        // length 3 and 2.
        Map<String, DynamicObject[]> map = new HashMap<>(2);
        map.put("dimensionmapentry", dimList);
        map.put("measuremapentry", measureList);
        return map;
    }

    /**
     * 加载分析模型
     *
     * @param id 分析模型id
     *
     * @return 分析模型数据
     */
    public static DynamicObject loadAnalysisModel(Object id) {
        // The model is read through loadSingle by id, while the next method goes through
        // loadSingleFromCache.
        return BusinessDataServiceHelper.loadSingle(id, "pa_analysismodel");
    }

    /**
     * 加载分析模型(先从缓存取)
     *
     * @param id 分析模型id
     *
     * @return 分析模型数据
     */
    public static DynamicObject loadAnalysisModelFromCache(Object id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, "pa_analysismodel");
    }

    /**
     * Only tablenumber is selected, and the method returns null when no model has this id.
     */
    public static String queryTableNumber(Object id) {
        DynamicObject model = QueryServiceHelper.queryOne("pa_analysismodel", "tablenumber",
                new QFilter[] { new QFilter("id", "=", id) });
        if (model != null) {
            return model.getString("tablenumber");
        }
        return null;
    }

    /**
     * The result is false for a null id, a missing model or an empty tablenumber. Otherwise the
     * tablenumber is lowercased with the English locale, so casing does not vary with the server's
     * default locale, and is turned into an entity name whose metadata number must exist. For
     * example, "ABC" is checked as buildEntityName("abc").
     */
    public static boolean isExist(Object id) {
        if (id == null) {
            return false;
        }
        String tableNumber = queryTableNumber(id);
        return tableNumber != null && !StringUtils.isEmpty(tableNumber) && MetadataDao
                .checkNumber(PACommonConstans.buildEntityName(tableNumber.toLowerCase(Locale.ENGLISH)));
    }

    /**
     * The result holds ids of models in the given system that have a period-necessity dimension
     * entry whose type is not DATE, and whose tablenumber is not a single space. All four filters
     * are combined.
     */
    public static List<Object> queryNonDateNecDimAnalysisModelIdsBySysTemId(Object systemId) {
        List<Object> result = new ArrayList<>(10);
        QFilter systemFilter = new QFilter("analysis_system", "=", systemId);
        QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=",
                DimensionNecessityEnum.PERIOD.getCode());
        QFilter dimTypeFilter = new QFilter("dimension_entry.dimension.dimensiontype", "!=",
                DimensionTypeEnum.DATE.getCodeString());
        QFilter tableNumberFilter = new QFilter("tablenumber", "!=", " ");
        // try-with-resources closes the DataSet when the loop ends or a row read throws.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryAnalysisModelIdsBySysTemId", "pa_analysismodel",
                "id", new QFilter[] { systemFilter, dimFilter, dimTypeFilter, tableNumberFilter }, null)) {

            if (dataSet != null) {
                for (Row row : dataSet) {
                    result.add(row.get("id"));
                }
            }
        }
        return result;
    }

    public static DynamicObjectCollection queryModelByAnaSystem(Object... anaSystemIds) {
        return QueryServiceHelper.query("pa_analysismodel", "id,name,analysis_system",
                new QFilter("analysis_system", "in", anaSystemIds).toArray(), null);
    }

    /**
     * 从模型信息获取各自的组织维度和期间维度
     *
     * @param modelIds 模型id
     */
    public static Map<Long, Map<Long, String>> queryOrgAndPeriodDimension(Long[] modelIds) {
        // modelIds must be non-null because its length sizes the map. Only entries whose necessity
        // is org or period are read.
        QFilter modelFilter = new QFilter("id", "in", modelIds);
        QFilter necessityFilter = new QFilter("dimension_entry.necessity_dim", "in",
                new String[] { DimensionNecessityEnum.ORG.getCode(), DimensionNecessityEnum.PERIOD.getCode() });
        // Rows are grouped by model id, and each row adds one dimension-to-necessity pair to that
        // model's inner map. For example, model 1 with an org dimension 10 and a period dimension
        // 20 gives {1: {10: orgCode, 20: periodCode}}. Models without such entries are absent from
        // the result, and a repeated dimension id keeps the necessity from the last row.
        Map<Long, Map<Long, String>> dataMap = new HashMap<>(modelIds.length);
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("queryOrgAndPeriodDimension", "pa_analysismodel",
                "id,dimension_entry.dimension,dimension_entry.necessity_dim",
                new QFilter[] { modelFilter, necessityFilter }, null)) {

            if (dataSet != null) {
                for (Row row : dataSet) {
                    Long modelId = row.getLong("id");
                    Map<Long, String> dimMap = dataMap.get(modelId);
                    if (dimMap == null) {
                        dimMap = new HashMap<>(2);
                        dataMap.put(modelId, dimMap);
                    }
                    dimMap.put(row.getLong("dimension_entry.dimension"), row.getString("dimension_entry.necessity_dim"));
                }
            }
        }
        return dataMap;
    }

    /**
     * 查询必填维度
     *
     * @param modelId 模型id
     */
    public static Set<Long> queryModelNecessityDimension(Long modelId) {
       // A null modelId returns the empty set without querying.
       Set<Long> necessityDimensionSet = new HashSet<>(3);
        if (modelId == null) {
         return necessityDimensionSet;
        }
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("PAAnalysisModelHelper.queryModelNecessityDimension",
                "pa_analysismodel", "dimension_entry.dimension,dimension_entry.necessity_dim",
                new QFilter[] { new QFilter("id", "=", modelId) }, null)) {
            if (dataSet != null) {
                for (Row row : dataSet) {
                    String nececssity = row.getString("dimension_entry.necessity_dim");
                    // Every entry whose necessity code resolves through getEnum is collected. Rows
                    // where getEnum returns null, such as entries not marked necessary, are
                    // skipped.
                    DimensionNecessityEnum enums = DimensionNecessityEnum.getEnum(nececssity);
                    if (enums != null) {
                        necessityDimensionSet.add(row.getLong("dimension_entry.dimension"));
                    }
                }
            }
        }
        return necessityDimensionSet;
    }

    /**
     * 查询模型必填时间维度
     * 
     * @param modelId 模型id
     */
    public static DynamicObject queryModelNecessityTimeDimension(Long modelId) {
        // queryOne returns a single row, or null when the model has no period-necessity entry. The
        // row carries that dimension's type, source and group.
        QFilter idFilter = new QFilter("id", "=", modelId);
        QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=",
                DimensionNecessityEnum.PERIOD.getCode());
        return QueryServiceHelper.queryOne("pa_analysismodel",
                "id,dimension_entry.dimension.dimensiontype,dimension_entry.dimension.dimensionsource,dimension_entry.dimension.group",
                new QFilter[] { idFilter, dimFilter });
    }

    /**
     * 查询体系下必填期间维度来源为分析期间的模型
     *
     * @param systemId 体系id
     */
    public static DynamicObjectCollection queryModelAnalysisDimensionList(Long systemId) {
        // The result holds models of the given system whose period-necessity dimension takes its
        // members from pa_analysisperiod.
        QFilter idSystemFilter = new QFilter("analysis_system", "=", systemId);
        QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=",
            DimensionNecessityEnum.PERIOD.getCode());
        QFilter dimSourceFilter = new QFilter("dimension_entry.dimension.dimensionsource", "=",
            "pa_analysisperiod");
        return QueryServiceHelper.query("pa_analysismodel", "id",
            new QFilter[] {idSystemFilter, dimFilter, dimSourceFilter});
    }
    
    /**
     * 查询模型日期维度列表
     */
    public static DynamicObjectCollection queryModelDateDimensionList() {
        // No system filter applies, so this scans models of every system for a period-necessity
        // dimension of DATE type.
        QFilter dimFilter = new QFilter("dimension_entry.necessity_dim", "=",
                DimensionNecessityEnum.PERIOD.getCode());
        QFilter dimTypeFilter = new QFilter("dimension_entry.dimension.dimensiontype", "=",
                DimensionTypeEnum.DATE.getCodeString());
        return QueryServiceHelper.query("pa_analysismodel", "id", new QFilter[] { dimFilter, dimTypeFilter });
    }
    
    /**
     * 根据模型id, 判断模型是否是新版本的分析方案模型
     * 
     * @param analysisModelId 模型id
     */
    public static boolean isModelNewVersion(Long analysisModelId) {
        // 先检验是否是新版本分析模型
        QFilter filter = new QFilter("id","=",analysisModelId);
        DynamicObject analysisModel =
                QueryServiceHelper.queryOne("pa_analysismodel", "version,tablenumber", filter.toArray());
        // A missing model or an empty tablenumber counts as not new-version.
        if (analysisModel == null) {
            return false;
        }
        String tableNumber = analysisModel.getString("tablenumber");
        if (StringUtils.isEmpty(tableNumber)) {
            return false;
        }
        // The property check runs first, so version is read only when the queried type defines it.
        // The stored version is compared as a string against the new_version code, and the detail
        // entity built from the tablenumber must also exist.
        return analysisModel.getDynamicObjectType().getProperties().get("version") != null && ModelVersionEnum.new_version.getCodeStr()
                .equals(String.valueOf(analysisModel.get("version")))
                && MetadataDao.checkNumber(PACommonConstans.buildDetailEntityName(tableNumber));
    }

    /**
     * 根据模型id, 判断模型是否是新版本的分析方案模型(tablenumber为空时视为新版本)
     * 
     * @param analysisModelId 模型id
     * @return boolean
     */
    public static boolean isModelNewVersionIgnoreTableNumber(Long analysisModelId) {
        // 先检验是否是新版本分析模型
        QFilter filter = new QFilter("id","=",analysisModelId);
        DynamicObject analysisModel =
                QueryServiceHelper.queryOne("pa_analysismodel", "version,tablenumber", filter.toArray());
        if (analysisModel == null) {
            return false;
        }
        // Here an empty tablenumber returns true, while isModelNewVersion returns false in the
        // same case. The remaining test is the same.
        String tableNumber = analysisModel.getString("tablenumber");
        if (StringUtils.isEmpty(tableNumber)) {
            return true;
        }
        return analysisModel.getDynamicObjectType().getProperties().get("version") != null && ModelVersionEnum.new_version.getCodeStr()
                .equals(String.valueOf(analysisModel.get("version")))
                && MetadataDao.checkNumber(PACommonConstans.buildDetailEntityName(tableNumber));
    }


    /**
     * Rows are loaded by page with id descending. Each row becomes one array row whose j-th value
     * is the field named in columnsCopy[j][1]. For example, columnsCopy
     * {{"A","name"},{"B","amount"}} and 3 loaded rows give a 3x2 grid with data[r][1] = amount. No
     * rows gives a zero-length array.
     */
    public static Object[][] queryModelSumPage(String[][] columnsCopy, String entityNumber, String fields, QFilter[] qFilters, int pageIndex, int pageLength) {
        DynamicObject[] resultDys = BusinessDataServiceHelper.load(entityNumber, fields, qFilters, "id desc", pageIndex, pageLength);
        if(resultDys != null && resultDys.length > 0){
            Object[][] data = new Object[resultDys.length][columnsCopy.length];
            int i = 0;
            for(DynamicObject dyo : resultDys){
                for(int j=0; j<columnsCopy.length; j++){
                    data[i][j] = dyo.get(columnsCopy[j][1]);
                }
                i++;
            }
            return data;
        }
        return new Object[0][];
    }

    /**
     * The count uses the same entity and filters as the paged query, so it gives the total row
     * count behind the pages.
     */
    public static int countModelSum(String entityNumber, QFilter[] qFilters) {
        return ORM.create().count(ALGO_KEY, entityNumber, qFilters);
    }


}
