/*
 * Forwards the integer result of a GraphVerifyDialog check to onGraphVerifyResult on the
 * JFModifyPwdActivity$6 instance given to create.
 */
package com.norvarel.open.biz.login.ui.activity;

final class ModifyPwdGraphVerifyCallback implements GraphVerifyDialog.VerifyListener {
    private final JFModifyPwdActivity$6 owner;

    private ModifyPwdGraphVerifyCallback(JFModifyPwdActivity$6 owner) {
        this.owner = owner;
    }

    public static GraphVerifyDialog.VerifyListener create(JFModifyPwdActivity$6 owner) {
        return new ModifyPwdGraphVerifyCallback(owner);
    }

    @Override
    public void onVerified(int result) {
        owner.onGraphVerifyResult(result);
    }
}
