package com.caldano.iosdialer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.realm.RealmController;
import com.caldano.iosdialer.realm.model.BlockedNumber;

import io.realm.RealmResults;

/**
 * The blocked numbers stored through RealmController: lists them, adds a number with an optional
 * name (an empty number is refused; RealmController warns of a duplicate) and removes one.
 */
public class BlockedNumbersActivity extends AppCompatActivity {

    private EditText numberInput;
    private EditText nameInput;
    private RealmResults<BlockedNumber> blockedNumbers;
    private BlockedNumbersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_numbers);
        numberInput = findViewById(R.id.blocked_number_input);
        nameInput = findViewById(R.id.blocked_name_input);
        blockedNumbers = RealmController.getInstance().getBlockedNumbers();
        adapter = new BlockedNumbersAdapter();
        ListView list = findViewById(R.id.blocked_numbers_list);
        list.setEmptyView(findViewById(R.id.blocked_numbers_empty));
        list.setAdapter(adapter);
        findViewById(R.id.blocked_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber();
            }
        });
    }

    private void addNumber() {
        String number = numberInput.getText().toString().trim();
        if (number.isEmpty()) {
            Toast.makeText(this, R.string.blocked_number_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (RealmController.getInstance().addBlockedNumber(number, name, this)) {
            numberInput.setText("");
            nameInput.setText("");
            adapter.notifyDataSetChanged();
        }
    }

    private class BlockedNumbersAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return blockedNumbers.size();
        }

        @Override
        public BlockedNumber getItem(int position) {
            return blockedNumbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocked_number, parent, false);
            final BlockedNumber blockedNumber = getItem(position);
            ((TextView) row.findViewById(R.id.blocked_item_number)).setText(blockedNumber.getNumber());
            ((TextView) row.findViewById(R.id.blocked_item_name)).setText(blockedNumber.getName());
            row.findViewById(R.id.blocked_item_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RealmController.getInstance().deleteBlockedNumber(blockedNumber.getNumber());
                    notifyDataSetChanged();
                }
            });
            return row;
        }
    }
}
