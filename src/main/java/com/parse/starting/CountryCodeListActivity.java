/*
 * Shows the country-code string array in a list that narrows as the user types in the search box.
 * On a tap it forwards the chosen entry's digits to SignUpActivity, together with the name and
 * phone number this activity was started with.
 */
package com.parse.starting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class CountryCodeListActivity extends Activity implements AdapterView.OnItemClickListener {

    ListView listView;
    EditText countrySearch;
    ArrayAdapter<String> adapter;
    private String[] countryCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countrycode_layout);
        listView = (ListView) findViewById(R.id.countryList);
        countrySearch = (EditText) findViewById(R.id.countrySearch);
        // An ArrayAdapter given only a layout resource needs countrycode_list_item to be a
        // TextView, which onItemClick relies on when it casts the clicked view.
        adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.countrycode_list_item, getResources().getStringArray(R.array.countryCodes));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        countrySearch.addTextChangedListener(new TextWatcher() {
            // ArrayAdapter's filter keeps entries whose text, or one of its space-separated words,
            // starts with the typed text, ignoring case; results are published back to the list
            // asynchronously.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                CountryCodeListActivity.this.adapter.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Reads the tapped row's text instead of indexing the array by position, because position
     * refers to the filtered list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent signupIntent = new Intent(this, SignUpActivity.class);
        // keep only the digits of the selected entry
        final String s =String.valueOf(((TextView) view).getText()).replaceAll("\\D+","");
        // For example, an entry such as "Brazil +55" yields "55".
        signupIntent.putExtra("countryCode",s);
        // The name and phone extras from the launching intent are copied across so SignUpActivity
        // receives them again, along with tabFlag set to "second".
        Intent i=getIntent();
        signupIntent.putExtra("name",i.getStringExtra("name"));
        signupIntent.putExtra("phoneNum",i.getStringExtra("phoneNum"));
        signupIntent.putExtra("tabFlag","second");
        startActivity(signupIntent);

    }
}
