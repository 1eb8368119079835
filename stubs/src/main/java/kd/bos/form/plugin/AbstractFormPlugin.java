// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;

public abstract class AbstractFormPlugin {

    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T> T getControl(String key) {
        return view.getControl(key);
    }

    /** Called once the form is open, to add listeners to its controls. */
    public void registerListener(EventObject e) {
    }

    public void itemClick(ItemClickEvent evt) {
    }

    /** Sends the clicks on these toolbars' items to itemClick. */
    public void addItemClickListeners(String... keys) {
        for (String key : keys) {
            this.<Toolbar>getControl(key).addItemClickListener(this::itemClick);
        }
    }
}
