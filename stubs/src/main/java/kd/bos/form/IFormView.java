// Stand-in for the host platform, which can't be had here: only what this project calls.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;

public interface IFormView {

    IFormView getParentView();

    IDataModel getModel();

    <T> T getControl(String key);

    void showTipNotification(String message);

    void showMessage(String message, String detail, MessageTypes type);

    void download(String url);

    void updateView(String key);
}
