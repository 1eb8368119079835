// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * A form opened from its metadata: a grid for each entry, the toolbars its metadata lists, and its
 * plug-ins. What a user would see (tips, messages, downloads) is printed and kept in order.
 */
public class FormView implements IFormView {

    private final IFormView parentView;

    private final IDataModel model;

    private final Map<String, Object> controls = new HashMap<>();

    private final List<String> shown = new ArrayList<>();

    public FormView(String formNumber, IFormView parentView, AbstractFormPlugin... plugins) {
        this.parentView = parentView;
        MainEntityType type = EntityMetadataCache.getDataEntityType(formNumber);
        model = new AbstractFormDataModel(type) {
        };
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof EntryProp) {
                controls.put(property.getName(), new EntryGrid());
            }
        }
        NodeList toolbars = EntityMetadataCache.getMetadata(formNumber).getElementsByTagName("toolbar");
        for (int i = 0; i < toolbars.getLength(); i++) {
            Element toolbar = (Element) toolbars.item(i);
            controls.put(toolbar.getAttribute("key"), new Toolbar(toolbar.getAttribute("items").split(",")));
        }
        for (AbstractFormPlugin plugin : plugins) {
            plugin.setView(this);
            plugin.registerListener(new EventObject(this));
        }
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    /** What this form has shown, oldest first: "tip: ...", "message: ...", "download: <path>". */
    public List<String> getShown() {
        return shown;
    }

    private void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    @Override
    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        show("message: " + message + System.lineSeparator() + detail);
    }

    @Override
    public void download(String url) {
        show("download: " + url);
    }

    @Override
    public void updateView(String key) {
        // the grid shows the model's rows as they are
    }
}
