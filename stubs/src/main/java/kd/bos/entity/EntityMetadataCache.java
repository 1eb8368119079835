// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;

/**
 * Reads each entity's or form's metadata from metadata/&lt;number&gt;.xml on the class path: one
 * element a field (text, long, decimal, date, combo with its items, basedata with its base entity,
 * entry with its row fields), display names in the attribute "display".
 */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String number) {
        MainEntityType type = TYPES.get(number);
        if (type == null) {
            Element root = getMetadata(number);
            type = read(root, "basedata".equals(root.getAttribute("type")) ? new BasedataEntityType(number)
                    : new MainEntityType(number));
            TYPES.put(number, type);
        }
        return type;
    }

    /** The root element of the metadata file; throws when there is none. */
    public static Element getMetadata(String number) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader()
                .getResourceAsStream("metadata/" + number + ".xml")) {
            if (in == null) {
                throw new KDBizException("No metadata for " + number);
            }
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new KDBizException(number + ": " + e.getMessage());
        }
    }

    private static MainEntityType read(Element element, MainEntityType type) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            FieldProp property = child instanceof Element ? newProperty((Element) child) : null;
            if (property != null) {
                property.setName(((Element) child).getAttribute("name"));
                property.setDisplayName(new LocaleString(((Element) child).getAttribute("display")));
                type.getProperties().add(property);
            }
        }
        return type;
    }

    private static FieldProp newProperty(Element element) {
        switch (element.getTagName()) {
            case "text":
                return new TextProp();
            case "long":
                return new LongProp();
            case "decimal":
                return new DecimalProp();
            case "date":
                return new DateTimeProp();
            case "basedata":
                BasedataProp basedata = new BasedataProp();
                basedata.setBaseEntityId(element.getAttribute("base"));
                return basedata;
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                NodeList nodes = element.getElementsByTagName("item");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element item = (Element) nodes.item(i);
                    items.add(new ValueMapItem(null, item.getAttribute("value"), new LocaleString(item.getAttribute("name"))));
                }
                ComboProp combo = new ComboProp();
                combo.setComboItems(items);
                return combo;
            case "entry":
                EntryProp entry = new EntryProp();
                entry._collectionItemPropertyType = read(element, new MainEntityType(element.getAttribute("name")));
                return entry;
            default:
                // form controls such as toolbars are no fields
                return null;
        }
    }
}
