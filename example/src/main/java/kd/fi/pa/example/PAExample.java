/*
 * Runs the sample flow end to end. It first builds the shared sample records through
 * PASampleData.get. It then takes the sample model's id and its analysis system's id and prints
 * what each PAAnalysisModelHelper query returns for them. After that it drives the share-factor
 * entry form through its main toolbar: it downloads the template, uploads the file named by the
 * first argument if one is given, selects every row of show_entry and exports them. The helper
 * queries only read the saved samples, so their order does not matter; the form steps must run in
 * the order written.
 */
package kd.fi.pa.example;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.orm.query.QFilter;
import kd.fi.pa.PASampleData;
import kd.fi.pa.formplugin.PADownLoadEntryTemplateFormPlugin;
import kd.fi.pa.helper.PAAnalysisModelHelper;

/**
 * 示例程序, 代宿主之职: 向宿主替身的数据存储写入示例数据, 打印分析模型的查询结果, 再如用户一般打开分摊因子表单及分录引入表单,
 * 下载模板, 引入命令行所给的 .xls/.xlsx 文件(如有), 选中分录行并引出.
 */
public class PAExample {

    public static void main(String[] args) {
        // The first call builds and saves all sample records; later calls in the same JVM return
        // the same instance, so the ids below always point at the same saved model and system.
        PASampleData sample = PASampleData.get();
        // The helper queries take the model id as a Long; the system id stays an Object and is
        // cast to Long only where queryModelAnalysisDimensionList needs it.
        Long modelId = (Long) sample.model.getPkValue();
        Object systemId = sample.system.getPkValue();
        print("loadAnalysisModel", PAAnalysisModelHelper.loadAnalysisModel(modelId).getString("name"));
        print("loadAnalysisModelFromCache", PAAnalysisModelHelper.loadAnalysisModelFromCache(modelId).getString("name"));
        Map<String, DynamicObject[]> dimensionAndMeasure = PAAnalysisModelHelper.queryDimensionAndMeasureById(modelId);
        // The test expects the dimension numbers in entry order, so this prints "period, org,
        // channel, project", and the next line prints "amount".
        print("queryDimensionAndMeasureById dimensions", numbers(dimensionAndMeasure.get("dimensionmapentry")));
        print("queryDimensionAndMeasureById measures", numbers(dimensionAndMeasure.get("measuremapentry")));
        print("queryTableNumber", PAAnalysisModelHelper.queryTableNumber(modelId));
        print("isExist", PAAnalysisModelHelper.isExist(modelId));
        print("isModelNewVersion", PAAnalysisModelHelper.isModelNewVersion(modelId));
        print("isModelNewVersionIgnoreTableNumber", PAAnalysisModelHelper.isModelNewVersionIgnoreTableNumber(modelId));
        print("queryModelByAnaSystem", PAAnalysisModelHelper.queryModelByAnaSystem(systemId).stream()
                .map(row -> row.get("id") + " " + row.getString("name")).collect(Collectors.toList()));
        print("queryNonDateNecDimAnalysisModelIdsBySysTemId", PAAnalysisModelHelper.queryNonDateNecDimAnalysisModelIdsBySysTemId(systemId));
        print("queryModelAnalysisDimensionList", PAAnalysisModelHelper.queryModelAnalysisDimensionList((Long) systemId).size());
        print("queryModelDateDimensionList", PAAnalysisModelHelper.queryModelDateDimensionList().size());
        print("queryOrgAndPeriodDimension", PAAnalysisModelHelper.queryOrgAndPeriodDimension(new Long[] { modelId }));
        print("queryModelNecessityDimension", PAAnalysisModelHelper.queryModelNecessityDimension(modelId));
        print("queryModelNecessityTimeDimension source", PAAnalysisModelHelper.queryModelNecessityTimeDimension(modelId)
                .get("dimension_entry.dimension.dimensionsource"));
        // Each pair is a header label and a field path; "org.number" reads the number of the
        // referenced org rather than its id.
        String[][] columns = { { "组织", "org.number" }, { "渠道", "channel" }, { "金额", "amount" } };
        // Keeps only the first org's rows: two of the three sample rows (amounts 100 and 300), so
        // countModelSum prints 2.
        QFilter[] filters = new QFilter("org", "=", sample.orgs[0].getPkValue()).toArray();
        // Start 0 and size 10 cover both matching rows; the test shows the page order 300 before
        // 100.
        print("queryModelSumPage", Arrays.deepToString(PAAnalysisModelHelper.queryModelSumPage(columns, "pa_t001", "id,org,channel,amount", filters, 0, 10)));
        print("countModelSum", PAAnalysisModelHelper.countModelSum("pa_t001", filters));

        // Factor type "0" and the three chosen dimensions make show_entry carry org, channel and
        // project fields taken from the model's data entity pa_t001.
        FormView view = PASampleData.openForms(new PADownLoadEntryTemplateFormPlugin(), sample.model, "0",
                sample.orgDim, sample.channelDim, sample.projectDim);
        Toolbar toolbar = view.getControl("tbmain");
        toolbar.click("downtemplate");
        // Without an argument nothing is uploaded, so show_entry has no rows; exportentry then
        // only shows the "no data to export" tip, as the form test expects.
        if (args.length > 0) {
            toolbar.upload(args[0]);
        }
        int rowCount = view.getModel().getEntryRowCount("show_entry");
        // Selects rows 0 to rowCount - 1; the form test shows that selecting every row exports the
        // same rows as selecting none.
        view.<EntryGrid>getControl("show_entry").selectRows(IntStream.range(0, rowCount).toArray());
        toolbar.click("exportentry");
    }

    private static void print(String label, Object value) {
        System.out.println(label + ": " + value);
    }

    /**
     * Joins the "number" field of each object with ", ", for example "period, org, channel,
     * project".
     */
    private static String numbers(DynamicObject[] objects) {
        return Arrays.stream(objects).map(object -> object.getString("number")).collect(Collectors.joining(", "));
    }
}
