package com.caldano.iosdialer.account;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.caldano.iosdialer.R;

import java.util.ArrayList;

/**
 * A row per account: its name, type, contact count and a check box. Every change of a check box
 * reports all checked accounts through the callback.
 */
public class CheckableAccountListAdapter extends RecyclerView.Adapter<CheckableAccountListAdapter.AccountViewHolder> {

    public interface CheckedAccountCallback {
        void onAccountCheckedChanged(ArrayList<ContactsAccount> checkedAccounts);
    }

    private final ArrayList<ContactsAccount> accounts;
    private final CheckedAccountCallback callback;

    public CheckableAccountListAdapter(ArrayList<ContactsAccount> accounts, CheckedAccountCallback callback) {
        this.accounts = accounts;
        this.callback = callback;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(final AccountViewHolder holder, int position) {
        final ContactsAccount account = accounts.get(position);
        holder.name.setText(account.name == null ? holder.itemView.getContext().getString(R.string.settings_account_phone) : account.name);
        holder.type.setText(account.type == null ? "" : account.type);
        holder.count.setText(String.valueOf(account.getContactCount()));
        // The listener is cleared first so that binding a recycled row reports nothing.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(account.isSelected());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                account.setSelected(isChecked);
                callback.onAccountCheckedChanged(getCheckedAccounts());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.check.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    private ArrayList<ContactsAccount> getCheckedAccounts() {
        ArrayList<ContactsAccount> checked = new ArrayList<>();
        for (ContactsAccount account : accounts) {
            if (account.isSelected()) {
                checked.add(account);
            }
        }
        return checked;
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;
        final TextView count;
        final CheckBox check;

        AccountViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.account_name);
            type = itemView.findViewById(R.id.account_type);
            count = itemView.findViewById(R.id.account_count);
            check = itemView.findViewById(R.id.account_check);
        }
    }
}
