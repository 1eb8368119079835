// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.exception.KDBizException;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

public class Toolbar {

    private final List<String> items;

    private final List<Consumer<ItemClickEvent>> itemClickListeners = new ArrayList<>();

    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public Toolbar(String... items) {
        this.items = Arrays.asList(items);
    }

    public void addItemClickListener(Consumer<ItemClickEvent> listener) {
        itemClickListeners.add(listener);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    /** A user clicks one of the toolbar's items. */
    public void click(String itemKey) {
        if (!items.contains(itemKey)) {
            throw new KDBizException("No toolbar item " + itemKey);
        }
        itemClickListeners.forEach(listener -> listener.accept(new ItemClickEvent(this, itemKey)));
    }

    /** A user uploads files, given by their paths. */
    public void upload(String... urls) {
        uploadListeners.forEach(listener -> listener.upload(new UploadEvent(this, urls)));
    }
}
