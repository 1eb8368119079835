/*
 * Exports the rows of the show_entry grid to an xlsx workbook, builds an empty import template
 * with the same columns, and loads a filled xls or xlsx file back into that grid. Every path
 * starts from getShareDimension, which derives the column list from the parent view's analysis
 * model and its selected dimensions. Export and template pass that list to buildTemplateWorkBook
 * and downLoadExcel. Upload parses the sheet against the same list in validateAndTransformRowData,
 * resolves basedata codes to ids, drops rows with errors, and merges the rest with the existing
 * rows in deleteCombinationRepeat. The sheet layout is shared by writer and reader, so the two
 * must change together: title, remark, field codes on the third row, display names on the fourth,
 * data from the fifth.
 */
package kd.fi.pa.formplugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.FeatureOption;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.IFormView;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.bos.util.StringUtils;
import kd.fi.pa.common.constant.PACommonConstans;
import kd.fi.pa.enums.DimensionNecessityEnum;
import kd.fi.pa.enums.DimensionTypeEnum;
import kd.fi.pa.model.impl.PADimensionModel;
import kd.fi.pa.model.impl.ThreeValueTuple;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFDataValidationConstraint;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Form plugin for the share-factor value grid. It relies on a parent view whose model holds
 * analysis_model_id, dimension, factortype and share_factor_entry, so it only works when opened as
 * a child form.
 */
public class PADownLoadEntryTemplateFormPlugin extends AbstractFormPlugin implements UploadListener {

	/**
	 * Used only to record failures while closing the temporary file streams during download.
	 */
	private static final Log logger = LogFactory.getLog(PADownLoadEntryTemplateFormPlugin.class);

	/**
	 * Registers both item clicks and file uploads on the tbmain toolbar, so the import button's
	 * upload reaches upload() and the export and template buttons reach itemClick.
	 */
	@Override
	public void registerListener(EventObject e) {
		super.addItemClickListeners("tbmain");
		Toolbar toolbar = this.getControl("tbmain");
		toolbar.addUploadListener(this);
	}

	/**
	 * Dispatches toolbar buttons; any key other than exportentry and downtemplate is ignored.
	 */
	@Override
	public void itemClick(ItemClickEvent evt) {
		String key = evt.getItemKey();
		switch (key) {
			case "exportentry":
				exportEntry();
				break;
			case "downtemplate":
				this.downLoadTemplate();
				break;
			default:
				break;
		}
	}

	/**
	 * 导出分摊因子分录数据
	 */
	private void exportEntry() {
		// An empty list means getShareDimension has already shown a tip (no model or no
		// dimension), so nothing more is reported here.
		List<ExcelColumn> columnList = this.getShareDimension();
		if (columnList.isEmpty()) {
			return;
		}
		// 封装数据
		TableValueSetter tableValueSetter = this.getEntryValue(columnList);
		if (tableValueSetter == null || tableValueSetter.getCount() <= 0) {
			this.getView().showTipNotification(ResManager.loadKDString("无数据可引出。", "PADownLoadEntryTemplateFormPlugin_4", "fi-pa-formplugin", new Object[0]));
			return;
		}
		// 日期格式:4位 例如12月28日 -> 1228
		LocalDate now = LocalDate.now();
		// Month and day are zero-padded to two digits each; for example, 5 March gives "0305" and
		// 28 December gives "1228".
		String time = String.format("%02d%02d", now.getMonthValue(), now.getDayOfMonth());
		String fileName = String.format(ResManager.loadKDString("分摊因子引出分录数据_%s.xlsx", "PADownLoadEntryTemplateFormPlugin_3", "fi-pa-formplugin", new Object[0]), time);
		// Excel下载
		downLoadExcel(columnList, tableValueSetter, fileName);
	}

	/**
	 * Collects grid values into a TableValueSetter keyed by the column codes, returning null when
	 * the grid is empty. A partial selection exports only the selected rows. No selection, or a
	 * selection of every row, exports the whole grid; for example, with 5 rows, selecting 2
	 * exports 2 and selecting all 5 exports 5.
	 */
	private TableValueSetter getEntryValue(List<ExcelColumn> columnList) {
		int rowCount = this.getModel().getEntryRowCount("show_entry");
		if (rowCount <= 0) {
			return null;
		}
		EntryGrid entryGrid = this.getControl("show_entry");
		int[] selectRows = entryGrid.getSelectRows();
		List<String> fieldList = columnList.stream().map(columnObj -> columnObj.number).collect(Collectors.toList());
		String[] fields = fieldList.toArray(new String[0]);
		TableValueSetter tableValueSetter = new TableValueSetter(fields);
		if (selectRows != null && selectRows.length > 0 && selectRows.length != rowCount) {
			// 选分录
			for (int selectRowIndex : selectRows) {
				this.fillColumnValue(selectRowIndex, columnList, tableValueSetter);
			}
		} else {
			// 全选
			for (int index = 0; index < rowCount; index++) {
				this.fillColumnValue(index, columnList, tableValueSetter);
			}
		}
		return tableValueSetter;
	}

	/**
	 * Adds one value per column for the given grid row. Plain columns read the entry field named
	 * by the column code directly. Basedata columns have codes of the form property.subfield, such
	 * as costcenter.number, so the part after the dot is read from the referenced object, and an
	 * empty reference becomes "".
	 */
	private void fillColumnValue(int rowIndex, List<ExcelColumn> columnList, TableValueSetter tableValueSetter) {
		for (ExcelColumn excelColumn : columnList) {
			String propertyName = excelColumn.property.getName();
			String field = excelColumn.number;
			Object value = this.getModel().getValue(propertyName, rowIndex);
			if (propertyName.equals(field)) {
				// 非基础资料字段
				tableValueSetter.addField(field, value);
			} else {
				DynamicObject baseDataValue = (DynamicObject)value;
				if (baseDataValue == null) {
					tableValueSetter.addField(field, "");
				} else {
					String subField = field.split("\\.")[1];
					String subValue = baseDataValue.getString(subField);
					tableValueSetter.addField(field, subValue);
				}
			}
		}
	}

	/**
	 * 下载模板
	 */
	private void downLoadTemplate() {
		// Uses the same columns as export but no data, so the template holds only the header rows
		// and the dropdown validations.
		List<ExcelColumn> columnList = this.getShareDimension();
		String fileName = ResManager.loadKDString("导入分摊因子值模板Excel.xlsx", "PADownLoadEntryTemplateFormPlugin_2", "fi-pa-formplugin", new Object[0]);
		this.downLoadExcel(columnList, null, fileName);
	}

	/**
	 * 构建excel并下载，有数据则下载数据
	 * 
	 * @param columnList 模板列集合
	 * @param valueSetter 值集合
	 * @param fileName 文件名
	 */
	private void downLoadExcel(List<ExcelColumn> columnList, TableValueSetter valueSetter, String fileName) {
		// Streams and files are declared outside the try so the finally block can release whatever
		// was created before a failure.
		OutputStream fos = null;
		FileInputStream fis = null;
		SXSSFWorkbook workbook = null;
		File temp = null;
		try {
			// 构建Excel
			workbook = buildTemplateWorkBook(columnList, valueSetter);
			// A null workbook means the column list was empty; the user has already been told why,
			// so the method returns without a download.
			if (workbook == null) {
				return;
			}
			// 将内存中的文件写入临时文件中
			temp = File.createTempFile(FilenameUtils.getName(UUID.randomUUID().toString()), ".xlsx");
			fos = new FileOutputStream(temp);
			workbook.write(fos);
			// 将临时文件保存至临时文件缓存，供前端下载
			fis = new FileInputStream(temp);
			// The file is stored in the temporary file cache under the display name, with 60
			// passed as the cache lifetime argument. The returned URL is what the browser
			// downloads.
			String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsFullUrl(fileName, fis, 60);
			fis.close();
			this.getView().download(url);
		} catch (Exception e) {
			// Any failure, including IO and POI errors, surfaces to the user as a business
			// exception carrying the original message.
			throw new KDBizException(e, new ErrorCode("", e.getMessage()), new Object[0]);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
			// 删除流式工作簿的临时行文件及临时Excel文件
			if (workbook != null) {
				// dispose removes the row files that SXSSFWorkbook spills to disk; the temp xlsx
				// is deleted right after, so nothing is left in the temp folder.
				workbook.dispose();
			}
			if (temp != null) {
				temp.delete();
			}
		}
	}

	/**
	 * Builds the shared sheet layout. Row 0 holds the title in column 2 and row 1 the red remark.
	 * Row 2 holds the column codes that upload matches on, and row 3 the display names, where
	 * required columns are red and suffixed with "*". Data starts at row 4. Column order follows
	 * excelColumnList, so column i of the sheet is element i of the list.
	 */
	private SXSSFWorkbook buildTemplateWorkBook(List<ExcelColumn> excelColumnList, TableValueSetter tableValueSetter) {
		if (excelColumnList.isEmpty()) {
			return null;
		}
		SXSSFWorkbook workbook = new SXSSFWorkbook();
		SXSSFSheet sheet1 = workbook.createSheet("sheet1");
		SXSSFRow titleRow = getRow(sheet1, 0);
		SXSSFRow remarkRow = getRow(sheet1, 1);
		SXSSFRow dimensionNumberRow = getRow(sheet1, 2);
		SXSSFRow dimensionNameRow = getRow(sheet1, 3);
		createCell(workbook, titleRow, 2, getCellStyle(workbook, true, false, false)).setCellValue(ResManager.loadKDString("导入分摊因子值", "PADownLoadEntryTemplateFormPlugin_0", "fi-pa-formplugin", new Object[0]));
		createCell(workbook, remarkRow, 0, getCellStyle(workbook, false, true, false)).setCellValue(ResManager.loadKDString("注：红色字段的字段为必填项", "PADownLoadEntryTemplateFormPlugin_1", "fi-pa-formplugin", new Object[0]));
		for (int i = 0; i < excelColumnList.size(); i++) {
			ExcelColumn column = excelColumnList.get(i);
			if (column.comboMap != null && !column.comboMap.isEmpty()) {
				// Dropdown validation is attached from row 4 onward for every combo column, so the
				// template offers the display names even when no data is written.
				this.createCellCombo(sheet1, 4, i, column.comboMap);
			}
			createCell(workbook, dimensionNumberRow, i, getCellStyle(workbook, false, false, false)).setCellValue(column.number);
			createCell(workbook, dimensionNameRow, i, getCellStyle(workbook, false, column.mustInput, true)).setCellValue(column.mustInput ? column.name + "*" : column.name);
		}
		if (tableValueSetter != null) {
			int rowCount = tableValueSetter.getCount();
			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				// 数据起始下标 = 实际下标 + 标题、列标题、列编码、注释行数
				int realRowIndex = rowIndex + 4;
				SXSSFRow dataRow = getRow(sheet1, realRowIndex);
				for (int i = 0; i < excelColumnList.size(); i++) {
					ExcelColumn column = excelColumnList.get(i);
					Object value = tableValueSetter.get(column.number, rowIndex);
					SXSSFCell cell = createCell(workbook, dataRow, i, getCellStyle(workbook, false, false, false));
					// Only string, date and decimal columns are written; any other data type
					// leaves the styled cell empty. Combo values are stored as item values, so
					// they are mapped back to display names to match what upload expects.
					if (DataType.StringType.equals(column.dataType)) {
						if (column.property instanceof ComboProp) {
							String displayValue = column.comboMap.get(value);
							cell.setCellValue(displayValue);
						} else {
							cell.setCellValue((String)value);
						}
					} else if (DataType.DateType.equals(column.dataType)) {
						cell.setCellValue((Date)value);
					} else if (DataType.BigDecimalType.equals(column.dataType)) {
						cell.setCellValue(((BigDecimal)value).doubleValue());
					}
				}
			}
		}
		return workbook;
	}

	/**
	 * Builds the column list in this order: the period columns when the factor type is "0", then
	 * the dimension columns, then the required decimal value column. Returns an empty list and
	 * shows a tip when the parent has no model id (null or 0) or no selected dimension. Dimensions
	 * are looked up on the model's generated entity when it exists, and are otherwise synthesised
	 * by createProperty.
	 */
	private List<ExcelColumn> getShareDimension() {
		List<ExcelColumn> columnList = new ArrayList<>(10);
		IFormView view = this.getView();
		IFormView parentView = view.getParentView();
		IDataModel parentModel = parentView.getModel();
		Long analysisModelId = (Long)parentModel.getValue("analysis_model_id");
		if (analysisModelId != null && analysisModelId.compareTo(0L) != 0) {
			DynamicObjectCollection dimensionCol = (DynamicObjectCollection)parentModel.getValue("dimension");
			if (CollectionUtils.isEmpty(dimensionCol)) {
				this.getView().showTipNotification(ResManager.loadKDString("请先选择维度。", "PADerivationRulePlugin_1", "fi-pa-formplugin", new Object[0]));
				return columnList;
			}
			// Each selected row wraps the dimension record in fbasedataid; only its primary key is
			// kept for the cache load.
			List<Object> dimIdList = dimensionCol.stream().map(rowData -> {
				DynamicObject dimObj = rowData.getDynamicObject("fbasedataid");
				return dimObj.getPkValue();
			}).collect(Collectors.toList());
			Map<Object, DynamicObject> dimMap = BusinessDataServiceHelper.loadFromCache(dimIdList.toArray(new Object[0]), "pa_dimension");
			DynamicObject analysisModelObj = BusinessDataServiceHelper.loadSingleFromCache(analysisModelId, "pa_analysismodel");
			DynamicObjectCollection modelDimensionCol = analysisModelObj.getDynamicObjectCollection("dimension_entry");
			// The entity name is derived from the model's table number, and loading it may fail
			// when that entity has not been created. The empty catch leaves entityType null, which
			// switches every dimension to createProperty.
			String entityName = PACommonConstans.buildEntityName(analysisModelObj.getString("tablenumber"));
			MainEntityType entityType = null;
			try {
				entityType = EntityMetadataCache.getDataEntityType(entityName);
			} catch (Exception e) {
				// 实体不存在时按维度构建属性
			}
			IDataEntityProperty entryPro = parentModel.getDataEntityType().findProperty("share_factor_entry");
			// 如果是期间类型,引出导入需要加上期间字段
			if ("0".equals(parentModel.getValue("factortype"))) {
				IDataEntityProperty curEntryPro = this.getModel().getDataEntityType().findProperty("show_entry");
				IDataEntityProperty property = ((EntryProp)curEntryPro)._collectionItemPropertyType.getProperty("period");
				Optional<DynamicObject> periodDim = modelDimensionCol.stream().filter(row -> DimensionNecessityEnum.PERIOD.getCode().equals(row.getString("necessity_dim"))).findFirst();
				this.processBasedataProp(property, columnList, periodDim.get().getDynamicObject("dimension"));
			}
			for (DynamicObject dimObj : dimMap.values()) {
				String propertyName = dimObj.getString("number");
				IDataEntityProperty property = entityType != null ? entityType.findProperty(propertyName) : this.createProperty(dimObj);
				// Basedata dimensions become code and name columns. Their model dimension row,
				// matched by number, supplies the category filter used during import; as with the
				// period case, a matching row must exist.
				if (property instanceof BasedataProp) {
					Optional<DynamicObject> dim = modelDimensionCol.stream().filter(row -> propertyName.equals(row.getString("dimension.number"))).findFirst();
					this.processBasedataProp(property, columnList, dim.get().getDynamicObject("dimension"));
				} else if (property instanceof ComboProp) {
					// Combo dimensions give one required text column. Its comboMap keeps the item
					// order and maps each stored value to its display name, which drives both the
					// template dropdown and the import translation.
					ExcelColumn ec = new ExcelColumn();
					ec.property = property;
					ec.number = propertyName;
					ec.name = property.getDisplayName().toString();
					ec.mustInput = true;
					ec.dataType = DataType.StringType;
					List<ValueMapItem> items = ((ComboProp)property).getComboItems();
					LinkedHashMap<String, String> comboMap = new LinkedHashMap<>(items.size());
					for (ValueMapItem item : items) {
						comboMap.put(item.getValue(), item.getName().toString());
					}
					ec.comboMap = comboMap;
					columnList.add(ec);
				} else {
					// Date-time dimensions are rejected for the whole operation. Every other
					// property, such as text, falls through to a plain required text column.
					if (property instanceof DateTimeProp) {
						throw new KDBizException(ResManager.loadKDString("不支持的维度类型", "PAShareFactorFlexFormPlugin_2", "fi-pa-formplugin", new Object[0]));
					}
					ExcelColumn ec = new ExcelColumn();
					ec.property = property;
					ec.number = propertyName;
					ec.name = property.getDisplayName().toString();
					ec.mustInput = true;
					ec.dataType = DataType.StringType;
					columnList.add(ec);
				}
			}
			ExcelColumn ec = new ExcelColumn();
			// The value column's property comes from the parent's share_factor_entry row type,
			// while its code "value" is also the field read from and written to show_entry.
			ec.property = ((EntryProp)entryPro)._collectionItemPropertyType.getProperty("value");
			ec.number = "value";
			ec.name = ResManager.loadKDString("值", "PAShareFactorFlexFormPlugin_4", "fi-pa-formplugin", new Object[0]);
			ec.mustInput = true;
			ec.dataType = DataType.BigDecimalType;
			columnList.add(ec);
			return columnList;
		} else {
			this.getView().showTipNotification(ResManager.loadKDString("请先选择模型。", "PADownLoadEntryTemplateFormPlugin_5", "fi-pa-formplugin", new Object[0]));
			return columnList;
		}
	}

	/**
	 * Synthesises an in-memory property for a dimension when the model entity is absent, so the
	 * column logic can treat both sources alike. DATABASE and ASSISTANTDATA give a basedata
	 * property whose reference id field is named number_id, typed varchar or long to match the
	 * source entity's key. OTHER gives a text property and DENUMS a combo property. Any other type
	 * throws. Enum values are collected with Collectors.toMap, which throws IllegalStateException
	 * on a duplicate value.
	 */
	private IDataEntityProperty createProperty(DynamicObject dimObj) {
		String number = dimObj.getString("number");
		DimensionTypeEnum dimensionType = DimensionTypeEnum.getEnum((String)dimObj.get("dimensiontype"));
		String name = dimObj.getString("name");
		Map<String, String> enumMap = dimObj.getDynamicObjectCollection("entryentityenums").stream().collect(Collectors.toMap(dy -> dy.getString("value"), dy -> dy.getString("title")));
		switch (dimensionType) {
			case DATABASE:
			case ASSISTANTDATA:
				String sourceEntity = this.getDimensionSourceNumber(dimensionType, dimObj);
				BasedataProp newBaseDataProperty = new BasedataProp();
				newBaseDataProperty.setName(number);
				newBaseDataProperty.setBaseEntityId(sourceEntity);
				newBaseDataProperty.setDisplayName(new LocaleString(name));
				newBaseDataProperty.setComplexType(EntityMetadataCache.getDataEntityType(sourceEntity));
				newBaseDataProperty.setFeatures(FeatureOption.Copyable.getValue());
				PKFieldProp pkField = PADimensionModel.isStringPrimaryKeyType(sourceEntity) ? new VarcharProp() : new LongProp();
				pkField.setName(number + "_id");
				newBaseDataProperty.setRefIdProp(pkField);
				newBaseDataProperty.setRefIdPropName(pkField.getName());
				return newBaseDataProperty;
			case OTHER:
				TextProp newTextProperty = new TextProp();
				newTextProperty.setName(number);
				newTextProperty.setDisplayName(new LocaleString(name));
				newTextProperty.setFeatures(FeatureOption.Copyable.getValue());
				return newTextProperty;
			case DENUMS:
				ComboProp newComboProperty = new ComboProp();
				newComboProperty.setName(number);
				newComboProperty.setDisplayName(new LocaleString(name));
				List<ValueMapItem> comboItems = enumMap.entrySet().stream().map(dy -> new ValueMapItem(null, dy.getKey(), new LocaleString(dy.getValue()))).collect(Collectors.toList());
				newComboProperty.setComboItems(comboItems);
				newComboProperty.setFeatures(FeatureOption.Copyable.getValue());
				return newComboProperty;
			default:
				throw new KDBizException(ResManager.loadKDString("不支持的维度类型", "PAShareFactorFlexFormPlugin_2", "fi-pa-formplugin", new Object[0]));
		}
	}

	/**
	 * Auxiliary-data dimensions always point at bos_assistantdata_detail. Database and period
	 * dimensions read their source entity from dimensionsource.number, and all others yield null.
	 */
	private String getDimensionSourceNumber(DimensionTypeEnum dimensionType, DynamicObject dimensionObj) {
		if (DimensionTypeEnum.ASSISTANTDATA == dimensionType) {
			return "bos_assistantdata_detail";
		} else {
			return DimensionTypeEnum.DATABASE != dimensionType && DimensionTypeEnum.PERIOD != dimensionType ? null : dimensionObj.getString("dimensionsource.number");
		}
	}

	/**
	 * Adds up to two columns for a basedata property, using the referenced entity's number and
	 * name fields. The code column, for example costcenter.number, is required and is the one
	 * later resolved to an id. The name column is optional and only informative. An entity without
	 * a number property therefore contributes no required column.
	 */
	private void processBasedataProp(IDataEntityProperty property, List<ExcelColumn> columnList, DynamicObject dimension) {
		BasedataEntityType baseEntityType = (BasedataEntityType)((BasedataProp)property).getComplexType();
		String propertyName = property.getName();
		String numberName = baseEntityType.getNumberProperty();
		if (StringUtils.isNotEmpty(numberName)) {
			String baseEntityId = ((BasedataProp)property).getBaseEntityId();
			IDataEntityProperty bdProp = baseEntityType.getProperty(numberName);
			ExcelColumn ec = new ExcelColumn();
			ec.property = property;
			ec.number = propertyName + "." + numberName;
			ec.name = property.getDisplayName().toString() + bdProp.getDisplayName().toString();
			ec.mustInput = true;
			ec.dataType = DataType.StringType;
			// Periods, account views and auxiliary data are filtered by category on import, so the
			// column carries the model dimension's type field and group id for
			// queryBasedataMappingId.
			boolean hasType = "bd_period".equals(baseEntityId) || "bd_accountview".equals(baseEntityId) || "bos_assistantdata_detail".equals(baseEntityId);
			if (hasType) {
				ec.typeField = dimension.getString("typefield");
				ec.typeId = dimension.get("group_id");
			}
			columnList.add(ec);
		}
		String name = baseEntityType.getNameProperty();
		if (StringUtils.isNotEmpty(name)) {
			IDataEntityProperty bdProp = baseEntityType.getProperty(name);
			ExcelColumn ec = new ExcelColumn();
			ec.property = property;
			ec.number = propertyName + "." + name;
			ec.name = property.getDisplayName().toString() + bdProp.getDisplayName().toString();
			ec.mustInput = false;
			ec.dataType = DataType.StringType;
			columnList.add(ec);
		}
	}

	/**
	 * 返回字段对齐方式
	 */
	private HorizontalAlignment getAlignment(String align) {
		try {
			return HorizontalAlignment.valueOf(align.toUpperCase());
		} catch (Throwable e) {
			return HorizontalAlignment.GENERAL;
		}
	}

	/**
	 * Creates a new style and font for each call. Highlight uses a red font and the text format
	 * "@". Title uses an 18-point centred font, and other cells use GENERAL alignment.
	 * isDefaultCell adds the solid grey fill used on the display-name row.
	 */
	private CellStyle getCellStyle(Workbook workbook, boolean isTitle, boolean isHighLight, boolean isDefaultCell) {
		CellStyle cs = workbook.createCellStyle();
		Font font = workbook.createFont();
		if (isHighLight) {
			cs.setDataFormat(workbook.createDataFormat().getFormat("@"));
			font.setColor(IndexedColors.RED.getIndex());
		}
		if (isTitle) {
			font.setFontHeightInPoints(Short.parseShort("18"));
			cs.setAlignment(this.getAlignment("center"));
		} else {
			cs.setAlignment(this.getAlignment("default"));
		}
		cs.setFont(font);
		if (isDefaultCell) {
			cs.setFillForegroundColor(HSSFColor.HSSFColorPredefined.GREY_25_PERCENT.getIndex());
			cs.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		}
		return cs;
	}

	private SXSSFCell createCell(SXSSFWorkbook wb, SXSSFRow row, int column, CellStyle style) {
		SXSSFCell cell = row.createCell(column);
		cell.setCellStyle(style);
		return cell;
	}

	/**
	 * Returns the existing row at the index or creates it, so the header rows and data rows can be
	 * fetched repeatedly without replacing cells already written.
	 */
	public static SXSSFRow getRow(SXSSFSheet sheet, int rowIndex) {
		SXSSFRow row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}
		return row;
	}

	/**
	 * 导入Excel分摊因子值数据到分录
	 * 
	 * @param evt UploadEvent
	 */
	public void upload(UploadEvent evt) {
		// Only the first uploaded file is processed; an empty URL array does nothing.
		Object[] urls = evt.getUrls();
		if (urls.length > 0) {
			String url = (String)urls[0];
			FileService service = FileServiceFactory.getAttachmentFileService();
			Workbook workbook = null;
			try (InputStream is = service.getInputStream(url)) {
				// 由输入流生成hssf或xssf
				String extStr = url.substring(url.lastIndexOf("."));
				if (".xls".equals(extStr)) {
					workbook = new HSSFWorkbook(is);
				} else if (".xlsx".equals(extStr)) {
					workbook = new XSSFWorkbook(is);
				}
			} catch (Exception e) {
				throw new KDBizException(String.format(ResManager.loadKDString("分摊因子值导入Excel数据失败 :%s。", "PADownLoadEntryTemplateFormPlugin_6", "fi-pa-formplugin", new Object[0]), e.getMessage()));
			}
			if (workbook == null) {
				throw new KDBizException(ResManager.loadKDString("文件格式错误,必须为xls或xlsx文件。", "PADownLoadEntryTemplateFormPlugin_7", "fi-pa-formplugin", new Object[0]));
			}
			ThreeValueTuple<TableValueSetter, Object, Map<Integer, List<String>>> valueTuple;
			try {
				valueTuple = this.validateAndTransformRowData(workbook);
			} catch (Exception e) {
				// Exceptions without a message, for example a missing cell in the code row, are
				// reported as an outdated template.
				throw new KDBizException(kd.bos.dataentity.utils.StringUtils.isBlank(e.getMessage()) ? ResManager.loadKDString("导入Excel文件错误,请从对应的分摊因子下载最新模板。", "PADownLoadEntryTemplateFormPlugin_8", "fi-pa-formplugin", new Object[0]) : e.getMessage());
			}
			if (valueTuple != null) {
				TableValueSetter tableValueSetter = valueTuple.getKey();
				// 组合分录与引入行的分录交集数据特殊处理
				TableValueSetter newTableValueSetter = this.deleteCombinationRepeat(tableValueSetter);
				int successCount = 0;
				if (newTableValueSetter != null && newTableValueSetter.getCount() > 0) {
					AbstractFormDataModel abstractFormDataModel = (AbstractFormDataModel)this.getModel();
					// The rows are added between beginInit and endInit, and the grid is then
					// refreshed explicitly with updateView.
					abstractFormDataModel.beginInit();
					abstractFormDataModel.batchCreateNewEntryRow("show_entry", newTableValueSetter);
					abstractFormDataModel.endInit();
					this.getView().updateView("show_entry");
					successCount = newTableValueSetter.getCount();
				}
				Map<Integer, List<String>> errorMessage = valueTuple.getValue();
				int errorCount = 0;
				StringBuilder sb = new StringBuilder();
				if (errorMessage != null && !errorMessage.isEmpty()) {
					errorCount = errorMessage.size();
					Set<Integer> errorKeySet = errorMessage.keySet();
					List<Integer> indexList = new ArrayList<>(10);
					indexList.addAll(errorKeySet);
					indexList.sort(Integer::compareTo);
					indexList.forEach(index -> {
						StringBuilder errorRow = new StringBuilder();
						// Error keys are zero-based data row indexes, and data starts on sheet row
						// 4 (row 5 in Excel), so 5 is added; for example, key 0 is reported as row
						// 5.
						String header = String.format(ResManager.loadKDString("第%d行", "PADownLoadEntryTemplateFormPlugin_9", "fi-pa-formplugin", new Object[0]), index + 5);
						errorRow.append(header).append(", ");
						List<String> errorList = errorMessage.get(index);
						errorRow.append(String.join("，", errorList));
						errorRow.append("\r\n");
						sb.append(errorRow);
					});
				}
				String message = String.format(ResManager.loadKDString("引入成功%1$s条，失败%2$s条", "PADownLoadEntryTemplateFormPlugin_20", "fi-pa-formplugin", new Object[0]), successCount, errorCount);
				// A summary with the per-row details is shown only when some row failed; a fully
				// successful import shows no message.
				if (errorCount > 0) {
					String exception = ResManager.loadKDString("存在引入异常数据。", "PADownLoadEntryTemplateFormPlugin_10", "fi-pa-formplugin", new Object[0]);
					message = message + "，" + exception;
					this.getView().showMessage(message, sb.toString(), MessageTypes.Commit);
				}
			}
		}
	}

	/**
	 * 处理引入行与分录重复数据
	 * 
	 * @param fileData 引入数据
	 */
	private TableValueSetter deleteCombinationRepeat(TableValueSetter fileData) {
		int childEntryRowCount = this.getModel().getEntryRowCount("show_entry");
		int fileDataCount = fileData.getCount();
		if (childEntryRowCount >= 1 || fileDataCount >= 1) {
			IFormView view = this.getView();
			IFormView parentView = view.getParentView();
			IDataModel parentModel = parentView.getModel();
			// 组合值拼接
			// 1.判断因子类型是否为期间
			boolean isPeriodType = "0".equals(parentModel.getValue("factortype"));
			// 获取模型维度
			DynamicObjectCollection dimensionCol = (DynamicObjectCollection)parentModel.getValue("dimension");
			// 初始化Map,key:sb,value:下标集合
			Map<String, List<String>> combinationMap = new LinkedHashMap<>(1);
			// 1.处理分摊因子分录行值
			for (int i = 0; i < childEntryRowCount; i++) {
				StringBuilder currentRowCombination = new StringBuilder();
				// 1-1.期间处理
				if (isPeriodType) {
					// 获取分录期间值
					Long periodId = (Long)this.getModel().getValue("period_id", i);
					currentRowCombination.append(',').append(periodId);
				}
				// 1-2.遍历模型维度
				for (DynamicObject obj : dimensionCol) {
					// Property index 1 of the selected-dimension row is read as the dimension
					// record itself, the same object reached through fbasedataid in
					// getShareDimension.
					DynamicObject dynamicObject = (DynamicObject)obj.get(1);
					DimensionTypeEnum dimensionType = DimensionTypeEnum.getEnum(dynamicObject.getString("dimensiontype"));
					String dimensionNumber = dynamicObject.getString("number");
					Object value;
					switch (dimensionType) {
						case DATABASE:
						case ASSISTANTDATA:
							// Grid keys use the stored reference id (number_id) for basedata
							// dimensions, matching the ids that queryBasedataMappingId places in
							// the import table, so keys from both sources compare equal.
							value = this.getModel().getValue(dimensionNumber + "_id", i);
							break;
						case OTHER:
						case DENUMS:
							value = this.getModel().getValue(dimensionNumber, i);
							break;
						default:
							throw new KDBizException(ResManager.loadKDString("不支持的维度类型", "PAShareFactorFormPlugin_9", "fi-pa-formplugin", new Object[0]));
					}
					currentRowCombination.append(',').append(value);
				}
				if (currentRowCombination.length() > 0) {
					String combinationKey = currentRowCombination.substring(1);
					List<String> combinationRowList = combinationMap.get(combinationKey);
					if (combinationRowList == null) {
						combinationRowList = new ArrayList<>(1);
					}
					combinationRowList.add(String.valueOf(i));
					combinationMap.put(combinationKey, combinationRowList);
				}
			}
			// 2.处理分摊因子引入行值
			for (int i = 0; i < fileDataCount; i++) {
				StringBuilder currentRowCombination = new StringBuilder();
				// 2-1.期间处理
				if (isPeriodType) {
					// 获取引入行期间值
					Long periodId = (Long)fileData.get("period", i);
					currentRowCombination.append(',').append(periodId);
				}
				// 2-2.遍历模型维度
				for (DynamicObject obj : dimensionCol) {
					DynamicObject dynamicObject = (DynamicObject)obj.get(1);
					String dimensionNumber = dynamicObject.getString("number");
					// Import rows are keyed by the dimension number because
					// validateAndTransformRowData names each field after the property, and the
					// property name equals the dimension number.
					Object value = fileData.get(dimensionNumber, i);
					currentRowCombination.append(',').append(value);
				}
				if (currentRowCombination.length() > 0) {
					String combinationKey = currentRowCombination.substring(1);
					List<String> combinationRowList = combinationMap.get(combinationKey);
					if (combinationRowList == null) {
						combinationRowList = new ArrayList<>(1);
					}
					combinationRowList.add(String.valueOf(i + childEntryRowCount));
					combinationMap.put(combinationKey, combinationRowList);
				}
			}
			// 3.处理重复数据(重复的分录数据直接删除,重复的引入数据直接过滤),组合值对应引入行下标
			if (!combinationMap.isEmpty()) {
				List<String> deleteEntryIndexList = new ArrayList<>(childEntryRowCount);
				Set<String> filterTableIndexSet = new HashSet<>(combinationMap.size());
				for (Map.Entry<String, List<String>> entry : combinationMap.entrySet()) {
					List<String> combinationRowList = entry.getValue();
					if (combinationRowList != null && combinationRowList.size() > 1) {
						// The last index of each list survives. Because file indexes follow grid
						// indexes, an imported row replaces a grid row with the same combination,
						// and later file rows win over earlier ones.
						for (int i = 0; i < combinationRowList.size() - 1; i++) {
							int rowIndex = Integer.parseInt(combinationRowList.get(i));
							if (rowIndex < childEntryRowCount) {
								deleteEntryIndexList.add(combinationRowList.get(i));
							} else {
								filterTableIndexSet.add(combinationRowList.get(i));
							}
						}
					}
				}
				// 4.删除重复的分录行
				if (!deleteEntryIndexList.isEmpty()) {
					int[] deleteIndexs = new int[deleteEntryIndexList.size()];
					for (int i = 0; i < deleteIndexs.length; i++) {
						deleteIndexs[i] = Integer.parseInt(deleteEntryIndexList.get(i));
					}
					// All duplicate grid rows are deleted in one call with their original indexes,
					// all computed before any deletion.
					this.getModel().deleteEntryRows("show_entry", deleteIndexs);
				}
				// 5.过滤重复的引入行值
				if (!filterTableIndexSet.isEmpty()) {
					// Filtered rows are copied field by field into a new setter with the same
					// field order, skipping the indexes marked as duplicates.
					String[] fields = fileData.getFields().toArray(new String[0]);
					TableValueSetter newTableValue = new TableValueSetter(fields);
					for (int tableRowIndex = 0; tableRowIndex < fileDataCount; tableRowIndex++) {
						String indexStr = String.valueOf(tableRowIndex + childEntryRowCount);
						if (filterTableIndexSet.contains(indexStr)) {
							continue;
						}
						int fieldIndex = 0;
						Object[] rowValue = new Object[fields.length];
						for (String field : fields) {
							rowValue[fieldIndex++] = fileData.get(field, tableRowIndex);
						}
						newTableValue.addRow(rowValue);
					}
					return newTableValue;
				}
			}
			return fileData;
		} else {
			return fileData;
		}
	}

	/**
	 * Parses the first sheet against the current column list and returns the table of valid rows
	 * plus a map from zero-based data row index to error texts. Row 2 decides which sheet column
	 * feeds which template column, by code, and rows 0, 1 and 3 are skipped. Each data row
	 * collects one value per matched column. Basedata codes are then replaced by ids, and finally
	 * every row with any error is removed from all columns.
	 */
	private ThreeValueTuple<TableValueSetter, Object, Map<Integer, List<String>>> validateAndTransformRowData(Workbook wb) {
		List<ExcelColumn> columnList = this.getShareDimension();
		if (CollectionUtils.isEmpty(columnList)) {
			return null;
		} else {
			List<ColumnData> excelColumnList = new ArrayList<>(columnList.size());
			Sheet firstSheet = wb.getSheetAt(0);
			int rowNumber = firstSheet.getPhysicalNumberOfRows();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// excel导入最大数量限制
			if (rowNumber > 1004) {
				throw new KDBizException(ResManager.loadKDString("单次上传最大数量不能超过1000条。", "PADownLoadEntryTemplateFormPlugin_11", "fi-pa-formplugin", new Object[0]));
			} else {
				Map<Integer, List<String>> errorLoggerMap = new HashMap<>(10);
				int dataRowIndex = 0;
				for (int i = 0; i < rowNumber; i++) {
					Row row = firstSheet.getRow(i);
					if (row == null) {
						throw new KDBizException(String.format(ResManager.loadKDString("上传Excel文件第%s行数据不能为空数据。", "PADownLoadEntryTemplateFormPlugin_12", "fi-pa-formplugin", new Object[0]), i + 1));
					}
					// 列处理,excel模板第三行是列的编码
					if (i == 2) {
						short end = row.getLastCellNum();
						for (short cellIndex = 0; cellIndex < end; cellIndex++) {
							String field = row.getCell(cellIndex).getStringCellValue();
							// Columns are matched by code, so their position in the sheet can
							// differ from the template. Unknown codes are ignored, but every
							// template column must be found.
							Optional<ExcelColumn> ecOp = columnList.stream().filter(ec -> ec.number.equals(field)).findFirst();
							if (ecOp.isPresent()) {
								ColumnData columnData = new ColumnData();
								columnData.ec = ecOp.get();
								columnData.cellIndex = cellIndex;
								columnData.dataList = new ArrayList<>(10);
								excelColumnList.add(columnData);
							}
						}
						if (CollectionUtils.isEmpty(excelColumnList)) {
							throw new KDBizException(ResManager.loadKDString("excel无匹配维度。", "PADownLoadEntryTemplateFormPlugin_13", "fi-pa-formplugin", new Object[0]));
						}
						if (excelColumnList.size() < columnList.size()) {
							throw new KDBizException(ResManager.loadKDString("excel维度少于当前分摊因子。", "PADownLoadEntryTemplateFormPlugin_14", "fi-pa-formplugin", new Object[0]));
						}
					} else if (i >= 4) {
						// 数据行处理
						List<String> errorMessage = new ArrayList<>(3);
						for (ColumnData columnData : excelColumnList) {
							Cell cell = row.getCell(columnData.cellIndex);
							DataType dataType = columnData.ec.dataType;
							Object value = null;
							if (cell != null) {
								try {
									String cellStrValue = "";
									// Formula, boolean and error cells throw, which the catch
									// below records as an unsupported-type error for this row.
									switch (cell.getCellType()) {
										case NUMERIC:
											if (DateUtil.isCellDateFormatted(cell)) {
												cellStrValue = simpleDateFormat.format(cell.getDateCellValue());
											} else {
												// Plain numbers are turned into text without
												// trailing zeros or exponent; for example, 12.50
												// becomes "12.5" and 100.0 becomes "100", so numeric
												// codes match basedata numbers.
												cellStrValue = BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
											}
											break;
										case STRING:
											cellStrValue = cell.getStringCellValue();
											break;
										case FORMULA:
										case BOOLEAN:
										case ERROR:
										default:
											throw new KDBizException(ResManager.loadKDString("列不支持的数据类型。", "PADownLoadEntryTemplateFormPlugin_16", "fi-pa-formplugin", new Object[0]));
										case BLANK:
											cellStrValue = "";
									}
									if (DataType.StringType.equals(dataType)) {
										value = cellStrValue;
										// Combo cells contain display names, which are translated
										// to the stored item value. A name outside the items is
										// recorded as an error, and the display text is kept as
										// the value.
										if (columnData.ec.property instanceof ComboProp) {
											Set<Map.Entry<String, String>> itemSet = columnData.ec.comboMap.entrySet();
											boolean matcher = false;
											for (Map.Entry<String, String> comboItem : itemSet) {
												if (comboItem.getValue().equals(value)) {
													matcher = true;
													value = comboItem.getKey();
													break;
												}
											}
											if (!matcher) {
												String error = ResManager.loadKDString("列值不合法，超过了枚举范围", "PADownLoadEntryTemplateFormPlugin_15", "fi-pa-formplugin", new Object[0]);
												errorMessage.add(columnData.ec.name + error);
											}
										}
										// Blank text becomes null, so the required check below
										// treats it as missing.
										if (StringUtils.isEmpty(cellStrValue)) {
											value = null;
										}
									} else if (DataType.DateType.equals(dataType)) {
										value = simpleDateFormat.parse(cellStrValue);
									} else if (DataType.BigDecimalType.equals(dataType)) {
										value = StringUtils.isNotEmpty(cellStrValue) ? new BigDecimal(cellStrValue) : null;
									}
								} catch (Exception e) {
									String error = ResManager.loadKDString("列不支持的数据类型", "PADownLoadEntryTemplateFormPlugin_21", "fi-pa-formplugin", new Object[0]);
									errorMessage.add(columnData.ec.name + error);
								}
							}
							// A cell that is absent or blank, or whose parse failed, leaves value
							// null, so a required column also logs "cannot be empty" alongside any
							// type error.
							if (value == null && columnData.ec.mustInput) {
								String error = ResManager.loadKDString("列不能为空", "PADownLoadEntryTemplateFormPlugin_17", "fi-pa-formplugin", new Object[0]);
								errorMessage.add(columnData.ec.name + error);
							}
							// A value is added for every data row, even failed ones, so each
							// column's list stays aligned with dataRowIndex.
							columnData.dataList.add(value);
						}
						if (!errorMessage.isEmpty()) {
							errorLoggerMap.put(dataRowIndex, errorMessage);
						}
						++dataRowIndex;
					}
				}
				// 处理基础资料类型数据
				for (ColumnData columnData : excelColumnList) {
					if (columnData.ec.mustInput && columnData.ec.property instanceof BasedataProp) {
						columnData.dataList = this.queryBasedataMappingId(columnData, errorLoggerMap);
					}
				}
				TableValueSetter tableValueSetter = new TableValueSetter(new String[0]);
				for (ColumnData columnData : excelColumnList) {
					// Only required columns go into the table, so optional basedata name columns
					// are validated but never imported. Each field is named after the property,
					// for example costcenter rather than costcenter.number.
					if (columnData.ec.mustInput) {
						List<Object> successList = this.processErrorRowValue(columnData.dataList, errorLoggerMap);
						tableValueSetter.addField(columnData.ec.property.getName(), successList.toArray());
					}
				}
				return new ThreeValueTuple<>(tableValueSetter, null, errorLoggerMap);
			}
		}
	}

	// 处理错误数据行值,生成成功行值集合
	private List<Object> processErrorRowValue(List<Object> valueList, Map<Integer, List<String>> errorLoggerMap) {
		List<Object> successList = new ArrayList<>(valueList.size());
		for (int index = 0; index < valueList.size(); index++) {
			if (!errorLoggerMap.containsKey(index)) {
				successList.add(valueList.get(index));
			}
		}
		return successList;
	}

	/**
	 * 获取基础资料ID值集合
	 */
	private List<Object> queryBasedataMappingId(ColumnData columnData, Map<Integer, List<String>> errorLoggerMap) {
		BasedataProp basedataProp = (BasedataProp)columnData.ec.property;
		String baseEntityNumber = basedataProp.getBaseEntityId();
		StringBuilder selectField = new StringBuilder("id");
		String filterField = columnData.ec.number.split("\\.")[1];
		selectField.append(',').append(filterField);
		Map<String, Object> numberToIdMap = new HashMap<>(columnData.dataList.size());
		QFilter[] filter;
		if (StringUtils.isNotEmpty(columnData.ec.typeField)) {
			filter = new QFilter[] {
					new QFilter(filterField, "in", columnData.dataList), new QFilter(columnData.ec.typeField, "=", columnData.ec.typeId)
			};
		} else {
			filter = new QFilter[] {
					new QFilter(filterField, "in", columnData.dataList)
			};
		}
		try (DataSet dataSet = QueryServiceHelper.queryDataSet("PADownLoadEntryTemplateFormPlugin.queryBasedataMappingId", baseEntityNumber, selectField.toString(), filter, null)) {
			for (kd.bos.algo.Row row : dataSet) {
				String key = row.getString(filterField);
				Object value = numberToIdMap.get(key);
				if (value != null) {
					// 编码重复时记录全部ID
					List<Object> repeatNumberList;
					// A code seen more than once is stored as a list of all its ids, which the
					// loop below treats as ambiguous.
					if (value instanceof List) {
						repeatNumberList = (List)value;
						repeatNumberList.add(row.get("id"));
						numberToIdMap.put(key, repeatNumberList);
					} else {
						repeatNumberList = new ArrayList<>(3);
						repeatNumberList.add(value);
						repeatNumberList.add(row.get("id"));
						numberToIdMap.put(key, repeatNumberList);
					}
				} else {
					numberToIdMap.put(row.getString(filterField), row.get("id"));
				}
			}
		}
		List<Object> idList = new ArrayList<>(columnData.dataList.size());
		int dataRowIndex = 0;
		for (Object oldValue : columnData.dataList) {
			Object newValue = numberToIdMap.get(oldValue);
			if (oldValue != null && newValue == null) {
				List<String> errorMessage = errorLoggerMap.computeIfAbsent(dataRowIndex, key -> new ArrayList<>(3));
				String error = ResManager.loadKDString("列值不合法，找不到对应基础资料", "PADownLoadEntryTemplateFormPlugin_18", "fi-pa-formplugin", new Object[0]);
				errorMessage.add(columnData.ec.name + error);
				idList.add(null);
			} else if (newValue instanceof List) {
				List<String> errorMessage = errorLoggerMap.computeIfAbsent(dataRowIndex, key -> new ArrayList<>(3));
				String error = ResManager.loadKDString("列无法根据编码确定唯一一条基础资料数据", "PADownLoadEntryTemplateFormPlugin_19", "fi-pa-formplugin", new Object[0]);
				errorMessage.add(columnData.ec.name + error);
				idList.add(null);
			} else {
				idList.add(newValue);
			}
			++dataRowIndex;
		}
		return idList;
	}

	/**
	 * Adds a list validation over rows startRow to startRow+1000 of one column, offering the combo
	 * display names in map order.
	 */
	private void createCellCombo(SXSSFSheet sheet, int startRow, int startColumn, Map<String, String> comboMap) {
		CellRangeAddressList rangeAddressList = new CellRangeAddressList(startRow, startRow + 1000, startColumn, startColumn);
		String[] typeItems = comboMap.values().toArray(new String[0]);
		XSSFDataValidationConstraint dataValidationConstraint = new XSSFDataValidationConstraint(typeItems);
		XSSFDataValidationHelper xssfDataValidationHelper = new XSSFDataValidationHelper(null);
		DataValidation dataValidation = xssfDataValidationHelper.createValidation(dataValidationConstraint, rangeAddressList);
		sheet.addValidationData(dataValidation);
	}

	/**
	 * 模板列
	 */
	private static class ExcelColumn {

		/**
		 * Property that supplies the grid field name and, for basedata, the referenced entity;
		 * combo and basedata handling depend on its runtime class.
		 */
		private IDataEntityProperty property;

		// 列编码, 基础资料为"属性.编码"或"属性.名称"
		private String number;

		/**
		 * Header text; required columns get "*" appended when written.
		 */
		private String name;

		/**
		 * Required columns are checked for empty cells, are resolved to ids when they are
		 * basedata, and are the only columns imported.
		 */
		private boolean mustInput;

		/**
		 * Selects how the cell is written and parsed: string, date or decimal; other types are
		 * neither written nor converted.
		 */
		private DataType dataType;

		// 下拉项, 值 -> 名称
		private Map<String, String> comboMap;

		// 基础资料按类别过滤的字段与类别id
		private String typeField;

		/**
		 * Category id compared with typeField in the basedata query; set only when typeField is.
		 */
		private Object typeId;
	}

	/**
	 * Excel列数据
	 */
	private static class ColumnData {

		/**
		 * Template column matched by the code found in row 2 of the sheet.
		 */
		private ExcelColumn ec;

		/**
		 * Sheet column where that code was found, which may differ from the template position.
		 */
		private int cellIndex;

		/**
		 * One value per data row in sheet order, null where the cell was missing or invalid; for
		 * required basedata columns it is replaced by the resolved ids.
		 */
		private List<Object> dataList;
	}
}
