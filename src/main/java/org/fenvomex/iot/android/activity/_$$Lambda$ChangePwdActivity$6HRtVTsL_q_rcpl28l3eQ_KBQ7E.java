package org.fenvomex.iot.android.activity;

public final class _$$Lambda$ChangePwdActivity$6HRtVTsL_q_rcpl28l3eQ_KBQ7E implements Runnable {
    private final ChangePwdActivity f$0;
    private final String f$1;
    private final String f$2;
    private final String f$3;
    private final String f$4;
    private final String f$5;
    private final String f$6;

    public _$$Lambda$ChangePwdActivity$6HRtVTsL_q_rcpl28l3eQ_KBQ7E(ChangePwdActivity changePwdActivity, String str, String str2, String str3, String str4, String str5, String str6) {
        this.f$0 = changePwdActivity;
        this.f$1 = str;
        this.f$2 = str2;
        this.f$3 = str3;
        this.f$4 = str4;
        this.f$5 = str5;
        this.f$6 = str6;
    }

    @Override
    public final void run() {
        this.f$0._lambda$pwdConfirm$2$ChangePwdActivity(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6);
    }
}
