/*
 * Click handler that queues an ActivationCodeThread on the detail screen's executor, passing the
 * screen's handler, order id and token. It then closes the cancel dialog without waiting for that
 * job.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.view.View;

import com.cymezo.DuoLaiMeiFa.payment.ActivationCodeThread;

class HairCouponsSubmitListener implements View.OnClickListener {
    final HairCouponsDetail owner;

    HairCouponsSubmitListener(HairCouponsDetail detail) {
        super();
        this.owner = detail;
    }

    @Override
    public void onClick(View view) {
        owner.executor.execute(new ActivationCodeThread(owner.handler, owner.orderId, owner.token));
        owner.cancelDialog.dismiss();
    }
}
