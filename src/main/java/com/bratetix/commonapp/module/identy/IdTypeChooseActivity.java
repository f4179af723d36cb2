package com.bratetix.commonapp.module.identy;

import com.bratetix.commonapp.R;

/**
 * Picks the kind of identity document from iden_idtype_names / iden_idtype_codes and returns its
 * "CODE" and "NAME".
 */
public class IdTypeChooseActivity extends BankChooseActivity {

    @Override
    protected int getTitleRes() {
        return R.string.iden_choose_idtype;
    }

    @Override
    protected int getNamesRes() {
        return R.array.iden_idtype_names;
    }

    @Override
    protected int getCodesRes() {
        return R.array.iden_idtype_codes;
    }
}
