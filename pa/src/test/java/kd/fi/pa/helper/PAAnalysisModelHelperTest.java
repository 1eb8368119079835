/*
 * Checks each PAAnalysisModelHelper query against the PASampleData records. Some tests save more
 * systems, dimensions and models. Because the sample instance is shared, those extra records stay
 * visible to every test, and each expectation is chosen so they do not disturb it: extra models
 * use a null system or system S002. The existence and version checks are run across cases: null
 * id, unknown id, empty table number, table number without entity, and a model without a version.
 */
package kd.fi.pa.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.fi.pa.PASampleData;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.ModelVersionEnum;

class PAAnalysisModelHelperTest {

    private final PASampleData sample = PASampleData.get();

    /**
     * Model ids are Long primary keys, which is the type the helper methods take.
     */
    private final Long modelId = id(sample.model);

    @Test
    void loadsModelById() {
        assertEquals("利润模型", PAAnalysisModelHelper.loadAnalysisModel(modelId).getString("name"));
        assertEquals("t001", PAAnalysisModelHelper.loadAnalysisModelFromCache(modelId).getString("tablenumber"));
    }

    @Test
    void dimensionsAndMeasuresInEntryOrder() {
        Map<String, DynamicObject[]> map = PAAnalysisModelHelper.queryDimensionAndMeasureById(modelId);
        // The order follows the model's dimension_entry rows, not the dimension ids.
        assertEquals(Arrays.asList("period", "org", "channel", "project"), numbers(map.get("dimensionmapentry")));
        assertEquals(Collections.singletonList("amount"), numbers(map.get("measuremapentry")));
    }

    @Test
    void tableNumberEntityAndVersion() {
        assertEquals("t001", PAAnalysisModelHelper.queryTableNumber(modelId));
        assertTrue(PAAnalysisModelHelper.isExist(modelId));
        assertTrue(PAAnalysisModelHelper.isModelNewVersion(modelId));
        assertTrue(PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(modelId));
    }

    @Test
    void existAndVersionNeedModelTableNumberEntitiesAndVersion() {
        // Both a null id and 1L, which matches no saved model, give false for all three checks.
        assertFalse(PAAnalysisModelHelper.isExist(null));
        assertFalse(PAAnalysisModelHelper.isExist(1L));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(1L));
        assertFalse(PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(1L));

        // With an empty table number the model does not exist and is not new-version, but the
        // check that ignores the table number still accepts it.
        Long emptyTable = id(newVersionModel(""));
        assertFalse(PAAnalysisModelHelper.isExist(emptyTable));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(emptyTable));
        assertTrue(PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(emptyTable));

        // A non-empty table number without a pa_t404 entity fails all three checks, including the
        // one that ignores the table number.
        Long noEntity = id(newVersionModel("t404"));
        assertFalse(PAAnalysisModelHelper.isExist(noEntity));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(noEntity));
        assertFalse(PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(noEntity));

        // No version is set, so the model exists but is not new-version.
        Long oldVersion = id(PASampleData.save(PASampleData.model("旧模型", "T001", null, new DynamicObject[0], new String[0])));
        assertTrue(PAAnalysisModelHelper.isExist(oldVersion));
        assertFalse(PAAnalysisModelHelper.isModelNewVersion(oldVersion));
    }

    @Test
    void modelsOfAnalysisSystems() {
        DynamicObjectCollection models = PAAnalysisModelHelper.queryModelByAnaSystem(sample.system.getPkValue());
        // Exactly one model, because every other model saved in these tests has a null system or
        // system S002.
        assertEquals(1, models.size());
        assertEquals(modelId, models.get(0).get("id"));
        assertEquals("利润模型", models.get(0).getString("name"));
        // The analysis_system column holds the system's id, not the system object.
        assertEquals(sample.system.getPkValue(), models.get(0).get("analysis_system"));
    }

    @Test
    void modelIdsByKindOfPeriodDimension() {
        assertEquals(Collections.singletonList(modelId),
                PAAnalysisModelHelper.queryNonDateNecDimAnalysisModelIdsBySysTemId(sample.system.getPkValue()));

        DynamicObject system = PASampleData.save(PASampleData.record("pa_analysissystem", "S002", "日期体系"));
        // A period dimension whose source is pa_analysisperiod rather than bd_period, and a date
        // dimension with no source.
        DynamicObject analysisPeriod = PASampleData.save(PASampleData.dimension("aperiod", "分析期间",
                DimensionTypeEnum.PERIOD, "pa_analysisperiod"));
        DynamicObject date = PASampleData.save(PASampleData.dimension("bizdate", "业务日期", DimensionTypeEnum.DATE, null));
        Long periodModel = id(PASampleData.save(PASampleData.model("期间模型", "t101", system,
                new DynamicObject[] { sample.orgDim, analysisPeriod }, new String[] { "0", "1" })));
        Long dateModel = id(PASampleData.save(PASampleData.model("日期模型", "t102", system,
                new DynamicObject[] { date }, new String[] { "1" })));

        Long systemId = id(system);
        // Of S002's two models, dateModel is left out because its necessary dimension is a date.
        assertEquals(Collections.singletonList(periodModel),
                PAAnalysisModelHelper.queryNonDateNecDimAnalysisModelIdsBySysTemId(systemId));
        // Picks the model whose period dimension comes from pa_analysisperiod.
        assertEquals(Collections.singletonList(periodModel), ids(PAAnalysisModelHelper.queryModelAnalysisDimensionList(systemId)));
        // Takes no system argument and searches every system, so it stays a one-element list only
        // while no other test saves a model with a date dimension.
        assertEquals(Collections.singletonList(dateModel), ids(PAAnalysisModelHelper.queryModelDateDimensionList()));
    }

    @Test
    void necessityDimensionsSkipUnknownCodes() {
        Map<Long, String> orgAndPeriod = new HashMap<>();
        // Each entry maps a dimension id to its necessity code; channel and project are absent.
        orgAndPeriod.put(id(sample.orgDim), "0");
        orgAndPeriod.put(id(sample.periodDim), "1");
        assertEquals(Collections.singletonMap(modelId, orgAndPeriod),
                PAAnalysisModelHelper.queryOrgAndPeriodDimension(new Long[] { modelId }));
        // channel and project carry an empty necessity code
        assertEquals(new HashSet<>(orgAndPeriod.keySet()), PAAnalysisModelHelper.queryModelNecessityDimension(modelId));
        // A null model id gives an empty set rather than an exception.
        assertTrue(PAAnalysisModelHelper.queryModelNecessityDimension(null).isEmpty());

        DynamicObject time = PAAnalysisModelHelper.queryModelNecessityTimeDimension(modelId);
        assertEquals(DimensionTypeEnum.PERIOD.getCodeString(), time.get("dimension_entry.dimension.dimensiontype"));
        // The source comes back as "bd_period" because dimension() gives the entity object an id
        // equal to its number.
        assertEquals("bd_period", time.get("dimension_entry.dimension.dimensionsource"));
        assertEquals(sample.periodType.getPkValue(), time.get("dimension_entry.dimension.group"));
    }

    @Test
    void pageOfModelDataAgreesWithCount() {
        String[][] columns = { { "组织", "org.number" }, { "金额", "amount" } };
        QFilter[] filters = new QFilter("org", "=", sample.orgs[0].getPkValue()).toArray();
        // Both pages have size 1: start 0 gives 300, start 1 gives 100 and start 2 gives nothing.
        // Each row holds only the org number and the amount, one value per column pair.
        Object[][] first = PAAnalysisModelHelper.queryModelSumPage(columns, "pa_t001", "id,org,amount", filters, 0, 1);
        Object[][] second = PAAnalysisModelHelper.queryModelSumPage(columns, "pa_t001", "id,org,amount", filters, 1, 1);
        assertArrayEquals(new Object[][] { { "ORG01", new BigDecimal("300") } }, first);
        assertArrayEquals(new Object[][] { { "ORG01", new BigDecimal("100") } }, second);
        assertEquals(0, PAAnalysisModelHelper.queryModelSumPage(columns, "pa_t001", "id,org,amount", filters, 2, 1).length);
        assertEquals(2, PAAnalysisModelHelper.countModelSum("pa_t001", filters));
        // Null filters count every row of pa_t001: 3.
        assertEquals(3, PAAnalysisModelHelper.countModelSum("pa_t001", null));
    }

    private static DynamicObject newVersionModel(String tableNumber) {
        // Has no system and no dimensions; only the table number and the new version code vary.
        DynamicObject model = PASampleData.model("模型" + tableNumber, tableNumber, null, new DynamicObject[0], new String[0]);
        model.set("version", ModelVersionEnum.new_version.getCodeStr());
        return PASampleData.save(model);
    }

    private static Long id(DynamicObject object) {
        return (Long) object.getPkValue();
    }

    private static List<Object> ids(DynamicObjectCollection rows) {
        return rows.stream().map(row -> row.get("id")).collect(Collectors.toList());
    }

    private static List<String> numbers(DynamicObject[] objects) {
        return Arrays.stream(objects).map(object -> object.getString("number")).collect(Collectors.toList());
    }
}
