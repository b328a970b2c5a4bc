/*
 * Runnable that holds a user's id, name, password, two phone numbers and mail. When run, it passes
 * them unchanged to the activity's saveInfo on the thread that runs it.
 */
package org.fenvomex.iot.android.activity;

public final class SaveInfoTask implements Runnable {
    private final ChangePwdActivity activity;
    private final String id;
    private final String name;
    private final String password;
    private final String phone;
    private final String cellphone;
    private final String mail;

    /**
     * Values are only stored here and are not checked until run.
     */
    public SaveInfoTask(ChangePwdActivity activity, String id, String name, String password, String phone, String cellphone, String mail) {
        this.activity = activity;
        this.id = id;
        this.name = name;
        this.password = password;
        this.phone = phone;
        this.cellphone = cellphone;
        this.mail = mail;
    }

    @Override
    public final void run() {
        this.activity.saveInfo(this.id, this.name, this.password, this.phone, this.cellphone, this.mail);
    }
}
