/*
 * Tests the entry-template plugin by opening the share-factor entry form through
 * PASampleData.openForms and clicking its main toolbar, the same way a user would. Each download
 * is reported as the last shown message "download: <path>". clickAndSave reads that path and
 * clickAndOpen parses the file as an XSSF workbook. In the template, sheet row index 2 holds field
 * keys, row 3 holds header labels and data starts at row 4. upload writes rows into a freshly
 * downloaded template and uploads it. Tips and messages are checked in the order getShown lists
 * them.
 */
package kd.fi.pa.formplugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.pa.PASampleData;

class PADownLoadEntryTemplateFormPluginTest {

	/**
	 * Period and org each give a number column and a name column; the enum dimension channel, the
	 * text dimension project and value give one column each.
	 */
	private static final List<String> NUMBERS = Arrays.asList("period.number", "period.name", "org.number", "org.name", "channel", "project", "value");

	/**
	 * A trailing * marks a required column; only the two name columns lack it.
	 */
	private static final List<String> NAMES = Arrays.asList("期间编码*", "期间名称", "组织编码*", "组织名称", "渠道*", "项目*", "值*");

	/**
	 * Every test gets the same instance, so records saved in one test, such as the duplicate DUP
	 * orgs, stay visible to the other tests.
	 */
	private final PASampleData sample = PASampleData.get();

	@Test
	void downloadsTemplate() throws IOException {
		Sheet sheet = clickAndOpen(open(), "downtemplate").getSheetAt(0);
		assertEquals(NUMBERS, cells(sheet.getRow(2)));
		assertEquals(NAMES, cells(sheet.getRow(3)));
		assertChannelDropDown(sheet);
	}

	@Test
	void buildsColumnsFromDimensionsWhenModelHasNoDataEntity() throws IOException {
		// Table number t404 has no pa_t404 data entity, so openForms adds no fields to show_entry;
		// the template must still come out the same, with columns built from the dimensions alone.
		DynamicObject model = PASampleData.save(PASampleData.model("无实体模型", "t404", null,
				new DynamicObject[] { sample.periodDim, sample.orgDim, sample.channelDim, sample.projectDim }, new String[] { "1", "0", "", "" }));
		Sheet sheet = clickAndOpen(open(model, sample.orgDim, sample.channelDim, sample.projectDim), "downtemplate").getSheetAt(0);
		assertEquals(NUMBERS, cells(sheet.getRow(2)));
		assertEquals(NAMES, cells(sheet.getRow(3)));
		assertChannelDropDown(sheet);
	}

	@Test
	void exportsSelectedRows() throws IOException {
		FormView view = open();
		// Adds three rows and selects rows 0 and 2. Row 0 has org index 0, channel "1" shown as
		// 线上, P0 and 0.5. Row 2 has org 2 % 2 = 0, channel 2 % 2 + 1 = 1, P2 and 2.5. They land in
		// sheet rows 4 and 5, exported as codes, names and titles rather than ids.
		addRows(view, 3);
		view.<EntryGrid>getControl("show_entry").selectRows(0, 2);
		Sheet sheet = clickAndOpen(view, "exportentry").getSheetAt(0);
		assertEquals(Arrays.asList("2026-01", "2026年第1期", "ORG01", "华东公司", "线上", "P0", "0.5"), cells(sheet.getRow(4)));
		assertEquals(Arrays.asList("2026-03", "2026年第3期", "ORG01", "华东公司", "线上", "P2", "2.5"), cells(sheet.getRow(5)));
		assertNull(sheet.getRow(6));
	}

	@Test
	void exportsAllRowsWhenNoneOrAllAreSelectedAndTipsWhenThereAreNone() throws IOException {
		FormView view = open();
		addRows(view, 2);
		// Six physical rows: the four rows above the data plus the two data rows.
		assertEquals(6, clickAndOpen(view, "exportentry").getSheetAt(0).getPhysicalNumberOfRows());
		view.<EntryGrid>getControl("show_entry").selectRows(0, 1);
		assertEquals(6, clickAndOpen(view, "exportentry").getSheetAt(0).getPhysicalNumberOfRows());

		FormView empty = open();
		// With no rows there is no download; the form shows only the tip.
		toolbar(empty).click("exportentry");
		assertEquals(Collections.singletonList("tip: 无数据可引出。"), empty.getShown());
	}

	@Test
	void importsRowsReplacingThoseWithTheSameDimensions() throws IOException {
		FormView view = open();
		// The existing row has the first period, ORG01, channel 1 and P0. The first uploaded row
		// has the same dimensions, so it replaces that row's value with 5 instead of adding a row.
		// ORG99 fails, and the third row is added, leaving 2 rows.
		addRows(view, 1);
		upload(view, new Object[][] {
				{ "2026-01", null, "ORG01", null, "线上", "P0", 5 },
				{ "2026-01", null, "ORG99", null, "线上", "P1", 6 },
				{ "2026-02", null, "ORG02", null, "线下", "P1", 7 } });
		IDataModel model = view.getModel();
		assertEquals(2, model.getEntryRowCount("show_entry"));
		assertEquals(new BigDecimal("5"), model.getValue("value", 0));
		assertEquals(sample.orgs[1].getPkValue(), model.getValue("org_id", 1));
		// The channel is stored as the enum value "2", not the title 线下.
		assertEquals("2", model.getValue("channel", 1));
		// The failed ORG99 row sits at sheet index 5, which is reported as the 6th row (1-based).
		// The summary ends with the platform line separator, while each error line ends with \r\n.
		assertEquals("message: 引入成功2条，失败1条，存在引入异常数据。" + System.lineSeparator()
				+ "第6行, 组织编码列值不合法，找不到对应基础资料\r\n", last(view));
	}

	@Test
	void importChecksEachCell() throws IOException {
		// Two orgs with the same number make a lookup by DUP ambiguous.
		PASampleData.save(PASampleData.record("bos_org", "DUP", "重复一"));
		PASampleData.save(PASampleData.record("bos_org", "DUP", "重复二"));
		// the same period number in another period type stays out of the look-up
		DynamicObject otherPeriod = PASampleData.record("bd_period", "2026-01", "其他期间");
		otherPeriod.set("periodtype", PASampleData.save(PASampleData.record("bd_periodtype", "PT02", "其他类型")));
		PASampleData.save(otherPeriod);
		FormView view = open();
		// In order, these rows fail on the ambiguous DUP org, on the channel title 其他 that is not
		// in the enum, and on the blank project; only the ORG02 row gets in. The errors are
		// reported for sheet rows 5, 6 and 7.
		upload(view, new Object[][] {
				{ "2026-01", null, "DUP", null, "线上", "P1", 1 },
				{ "2026-01", null, "ORG01", null, "其他", "P1", 1 },
				{ "2026-01", null, "ORG01", null, "线上", null, 1 },
				{ "2026-01", null, "ORG02", null, "线下", "P1", 1 } });
		assertEquals(1, view.getModel().getEntryRowCount("show_entry"));
		// The stored period is the sample's first period, not otherPeriod, even though both share
		// a number.
		assertEquals(sample.periods[0].getPkValue(), view.getModel().getValue("period_id", 0));
		assertEquals("message: 引入成功1条，失败3条，存在引入异常数据。" + System.lineSeparator()
				+ "第5行, 组织编码列无法根据编码确定唯一一条基础资料数据\r\n"
				+ "第6行, 渠道列值不合法，超过了枚举范围\r\n"
				+ "第7行, 项目列不能为空\r\n", last(view));
	}

	@Test
	void importRejectsOtherFilesAndMoreThanAThousandRows() throws IOException {
		FormView view = open();
		// A .csv file is rejected by its extension, so its empty content never matters.
		Path csv = Files.createTempFile("factors", ".csv");
		assertEquals("文件格式错误,必须为xls或xlsx文件。",
				assertThrows(KDBizException.class, () -> toolbar(view).upload(csv.toString())).getMessage());
		Object[][] rows = new Object[1001][];
		// Arrays.fill puts the same row array in all 1001 slots; upload only reads it, and one row
		// over 1000 is enough to be rejected.
		Arrays.fill(rows, new Object[] { "2026-01", null, "ORG01", null, "线上", "P1", 1 });
		assertEquals("单次上传最大数量不能超过1000条。",
				assertThrows(KDBizException.class, () -> upload(view, rows)).getMessage());
		// The oversize file is rejected as a whole, so no row is added.
		assertEquals(0, view.getModel().getEntryRowCount("show_entry"));
	}

	@Test
	void tipsAndStopsWithoutModelOrDimension() throws IOException {
		// Saves a real template from a fully set-up form, so the later uploads pass a valid .xlsx
		// file to forms that lack a model or dimensions.
		String template = clickAndSave(open(), "downtemplate");
		// A new, unsaved analysis model stands for "no model"; noDimension opens the saved model
		// with no dimensions chosen.
		FormView noModel = open(BusinessDataServiceHelper.newDynamicObject("pa_analysismodel"), sample.orgDim);
		FormView noDimension = open(sample.model);
		for (FormView view : new FormView[] { noModel, noDimension }) {
			toolbar(view).click("downtemplate");
			toolbar(view).click("exportentry");
			toolbar(view).upload(template);
		}
		// Each of the three actions shows the tip exactly once and does nothing more.
		assertEquals(Collections.nCopies(3, "tip: 请先选择模型。"), noModel.getShown());
		assertEquals(Collections.nCopies(3, "tip: 请先选择维度。"), noDimension.getShown());
	}

	private FormView open() {
		return open(sample.model, sample.orgDim, sample.channelDim, sample.projectDim);
	}

	private static FormView open(DynamicObject model, DynamicObject... dimensions) {
		return PASampleData.openForms(new PADownLoadEntryTemplateFormPlugin(), model, "0", dimensions);
	}

	/** Adds rows i = 0.. of period i, org i % 2, channel i % 2 + 1, project "P" + i and value i + 0.5. */
	private void addRows(FormView view, int count) {
		// The field names here fix the order of the values in each addRow call.
		TableValueSetter rows = new TableValueSetter("period", "org", "channel", "project", "value");
		for (int i = 0; i < count; i++) {
			rows.addRow(sample.periods[i].getPkValue(), sample.orgs[i % 2].getPkValue(), String.valueOf(i % 2 + 1), "P" + i, new BigDecimal(i + ".5"));
		}
		((AbstractFormDataModel) view.getModel()).batchCreateNewEntryRow("show_entry", rows);
	}

	/** Fills the downloaded template with these rows from the fifth sheet row on, and uploads it. */
	private static void upload(FormView view, Object[][] rows) throws IOException {
		Workbook workbook = clickAndOpen(view, "downtemplate");
		for (int i = 0; i < rows.length; i++) {
			Row row = workbook.getSheetAt(0).createRow(i + 4);
			for (int j = 0; j < rows[i].length; j++) {
				// Numbers become numeric cells and strings become text cells; a null leaves the
				// cell absent, which the import reads as empty, giving the "cannot be empty"
				// error.
				if (rows[i][j] instanceof Number) {
					row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
				} else if (rows[i][j] != null) {
					row.createCell(j).setCellValue((String) rows[i][j]);
				}
			}
		}
		// A new temporary directory on each call lets every file keep the .xlsx name that the
		// extension check looks for.
		Path file = Files.createTempDirectory("upload").resolve("factors.xlsx");
		try (OutputStream out = Files.newOutputStream(file)) {
			workbook.write(out);
		}
		toolbar(view).upload(file.toString());
	}

	private static Toolbar toolbar(FormView view) {
		return view.getControl("tbmain");
	}

	private static String last(FormView view) {
		return view.getShown().get(view.getShown().size() - 1);
	}

	private static String clickAndSave(FormView view, String item) {
		toolbar(view).click(item);
		// Fails with the last shown message as its text if the click did not end in a download,
		// then returns the path after the prefix.
		assertTrue(last(view).startsWith("download: "), last(view));
		return last(view).substring("download: ".length());
	}

	private static Workbook clickAndOpen(FormView view, String item) throws IOException {
		// The XSSFWorkbook constructor reads the whole stream, so closing the stream afterwards
		// leaves the returned workbook usable.
		try (InputStream in = Files.newInputStream(Paths.get(clickAndSave(view, item)))) {
			return new XSSFWorkbook(in);
		}
	}

	private static List<String> cells(Row row) {
		List<String> cells = new ArrayList<>();
		// getLastCellNum is one past the last cell index; DataFormatter turns a missing cell into
		// "", so gaps show up as empty strings.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			cells.add(new DataFormatter().formatCellValue(row.getCell(i)));
		}
		return cells;
	}

	private static void assertChannelDropDown(Sheet sheet) {
		// Column 4 is the channel column, the fifth after period number, period name, org number
		// and org name; its list holds the enum titles in entry order.
		DataValidation dropDown = sheet.getDataValidations().get(0);
		assertArrayEquals(new String[] { "线上", "线下" }, dropDown.getValidationConstraint().getExplicitListValues());
		assertEquals(4, dropDown.getRegions().getCellRangeAddress(0).getFirstColumn());
	}
}
