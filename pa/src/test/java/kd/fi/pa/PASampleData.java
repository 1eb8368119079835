/*
 * Builds one connected set of records on the first get() call, saving each through
 * SaveServiceHelper before any record that refers to it. The order is system, period type and its
 * three periods, two orgs, four dimensions, the model t001, and three pa_t001 data rows. The
 * static helpers record, dimension and model only create unsaved objects; save stores one and
 * returns it, so calls nest. openForms opens the share-factor form with the model, factor type and
 * dimensions, then opens the plugin's entry form under it.
 */
package kd.fi.pa;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.pa.common.constant.PACommonConstans;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.enums.ModelVersionEnum;

/**
 * 示例数据: 一个分析体系, 期间, 组织, 期间/基础资料/枚举/文本维度, 一个度量, 一个新版本分析模型(表编码 t001)及其数据行.
 * 测试与示例程序共用, 经宿主的数据存储写入; 并如宿主一般打开分摊因子表单及其分录引入表单.
 */
public class PASampleData {

    /**
     * Created lazily by the synchronized get and reused afterwards.
     */
    private static PASampleData instance;

    public final DynamicObject system;

    public final DynamicObject periodType;

    /**
     * The length 3 fixes how many periods the constructor makes; addRows in the form test reads at
     * most this many.
     */
    public final DynamicObject[] periods = new DynamicObject[3];

    public final DynamicObject[] orgs;

    public final DynamicObject periodDim;

    public final DynamicObject orgDim;

    public final DynamicObject channelDim;

    public final DynamicObject projectDim;

    public final DynamicObject model;

    private PASampleData() {
        // Saved first because the model's analysis_system refers to it.
        system = save(record("pa_analysissystem", "S001", "利润分析体系"));
        periodType = save(record("bd_periodtype", "PT01", "自然期间"));
        for (int i = 0; i < periods.length; i++) {
            DynamicObject period = record("bd_period", "2026-0" + (i + 1), "2026年第" + (i + 1) + "期");
            // Every period points at periodType, which periodDim later uses as its group.
            period.set("periodtype", periodType);
            periods[i] = save(period);
        }
        orgs = new DynamicObject[] { save(record("bos_org", "ORG01", "华东公司")), save(record("bos_org", "ORG02", "华南公司")) };
        periodDim = dimension("period", "期间", DimensionTypeEnum.PERIOD, "bd_period");
        // typefield names the period's type field and group is the saved period type; together
        // they tie the period dimension to this one type.
        periodDim.set("typefield", "periodtype");
        periodDim.set("group", periodType);
        orgDim = dimension("org", "组织", DimensionTypeEnum.DATABASE, "bos_org");
        // Has no source entity; its entries pair stored values "1" and "2" with the titles 线上 and
        // 线下.
        channelDim = dimension("channel", "渠道", DimensionTypeEnum.DENUMS, null);
        DynamicObject online = channelDim.getDynamicObjectCollection("entryentityenums").addNew();
        online.set("value", "1");
        online.set("title", "线上");
        DynamicObject offline = channelDim.getDynamicObjectCollection("entryentityenums").addNew();
        offline.set("value", "2");
        offline.set("title", "线下");
        projectDim = dimension("project", "项目", DimensionTypeEnum.OTHER, null);
        // The four dimensions are saved together before the model entries refer to them.
        SaveServiceHelper.save(new DynamicObject[] { periodDim, orgDim, channelDim, projectDim });
        model = model("利润模型", "t001", system, new DynamicObject[] { periodDim, orgDim, channelDim, projectDim },
                new String[] { "1", "0", "", "" });
        model.getDynamicObjectCollection("measure_entry").addNew().set("measure", save(record("pa_measure", "amount", "金额")));
        // Version "1" is what the helper test expects isModelNewVersion to accept.
        model.set("version", ModelVersionEnum.new_version.getCodeStr());
        save(model);
        // ORG01 gets amounts 100 and 300, ORG02 gets 200, so a count filtered on ORG01 gives 2 and
        // an unfiltered count gives 3.
        dataRow(periods[0], orgs[0], "1", "P01", "100");
        dataRow(periods[0], orgs[1], "2", "P02", "200");
        dataRow(periods[1], orgs[0], "1", "P01", "300");
    }

    public static synchronized PASampleData get() {
        // synchronized keeps concurrent first calls from building and saving the records twice.
        if (instance == null) {
            instance = new PASampleData();
        }
        return instance;
    }

    public static DynamicObject save(DynamicObject object) {
        // Returns the same object it saved, so a call like save(record(...)) both stores the
        // record and yields it.
        SaveServiceHelper.save(new DynamicObject[] { object });
        return object;
    }

    public static DynamicObject record(String entityNumber, String number, String name) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        object.set("number", number);
        object.set("name", name);
        return object;
    }

    /**
     * 未保存的维度, 维度来源为该实体编码(为空时无来源)
     */
    public static DynamicObject dimension(String number, String name, DimensionTypeEnum type, String source) {
        DynamicObject dimension = record("pa_dimension", number, name);
        dimension.set("dimensiontype", type.getCodeString());
        if (source != null) {
            // The entity object's id is the entity number, so a second dimension with the same
            // source reuses the saved record instead of creating a new one.
            DynamicObject entity = BusinessDataServiceHelper.loadSingle(source, "bos_entityobject");
            if (entity == null) {
                entity = record("bos_entityobject", source, source);
                entity.set("id", source);
                save(entity);
            }
            // A null source leaves dimensionsource unset, as for the enum and text dimensions.
            dimension.set("dimensionsource", entity);
        }
        return dimension;
    }

    /**
     * 未保存的分析模型, 维度与必要维度编码一一对应
     */
    public static DynamicObject model(String name, String tableNumber, DynamicObject system, DynamicObject[] dimensions,
            String[] necessities) {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("pa_analysismodel");
        model.set("name", name);
        model.set("tablenumber", tableNumber);
        model.set("analysis_system", system);
        for (int i = 0; i < dimensions.length; i++) {
            DynamicObject entry = model.getDynamicObjectCollection("dimension_entry").addNew();
            entry.set("dimension", dimensions[i]);
            // necessities is read at the same index as dimensions, so it must be at least as long.
            entry.set("necessity_dim", necessities[i]);
        }
        return model;
    }

    /**
     * 打开分摊因子表单(模型, 因子类型, 所选维度), 再在其下打开插件所在表单; 其分录 show_entry 按所选维度从模型数据实体加上维度字段.
     */
    public static FormView openForms(AbstractFormPlugin plugin, DynamicObject model, String factorType,
            DynamicObject... dimensions) {
        FormView shareFactorView = new FormView("pa_sharefactor", null);
        shareFactorView.getModel().setValue("analysis_model_id", model.getPkValue());
        shareFactorView.getModel().setValue("factortype", factorType);
        DynamicObjectCollection chosen = (DynamicObjectCollection) shareFactorView.getModel().getValue("dimension");
        // For example, "t001" becomes "pa_t001".
        String dataEntity = PACommonConstans.buildEntityName(model.getString("tablenumber"));
        // The row type of show_entry; the fields added to it below are what give the entry its
        // dimension columns.
        MainEntityType rowType = ((EntryProp) EntityMetadataCache.getDataEntityType("pa_sharefactorentry")
                .getProperty("show_entry"))._collectionItemPropertyType;
        for (DynamicObject dimension : dimensions) {
            chosen.addNew().set("fbasedataid", dimension);
            String number = dimension.getString("number");
            // Adds a field only when the data entity exists and the row type does not have it yet;
            // for t404 nothing is added, and a repeated call does not add the same field twice.
            if (MetadataDao.checkNumber(dataEntity) && rowType.getProperty(number) == null) {
                rowType.getProperties().add(EntityMetadataCache.getDataEntityType(dataEntity).findProperty(number));
            }
        }
        // The entry form is opened with the share-factor form as its parent and with the given
        // plugin.
        return new FormView("pa_sharefactorentry", shareFactorView, plugin);
    }

    private void dataRow(DynamicObject period, DynamicObject org, String channel, String project, String amount) {
        // Data rows always go to pa_t001, the sample model's data entity.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("pa_t001");
        row.set("period", period);
        row.set("org", org);
        row.set("channel", channel);
        row.set("project", project);
        row.set("amount", new BigDecimal(amount));
        save(row);
    }
}
