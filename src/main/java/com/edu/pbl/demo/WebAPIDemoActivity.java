/*
 * Demo screen whose one button requests the medical class list through ApiRequests and shows it as
 * text. The callback toasts any error. When the JSON reply's success flag is true, it maps each
 * entry of the data array to a MedicalClass. It then writes a recordCount header and one
 * pipe-separated line per class into the response view. When success is false, it toasts the
 * server's message. Any parsing failure is caught and only logged, and the view is left as it was.
 */
package com.edu.pbl.demo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.edu.pbl.common.MedicalClass;
import com.edu.pbl.utility.ApiRequests;
import com.edu.pbl.utility.Callback2;
import com.edu.pblstudent.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebAPIDemoActivity extends AppCompatActivity {

    private Button getAllClassButton;
    private TextView responseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_apidemo);

        responseView=findViewById(R.id.tvResponse);

        getAllClassButton=findViewById(R.id.btnGetAllClass);

        getAllClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequests.queryMedicalClass(WebAPIDemoActivity.this, new Callback2() {
                    @Override
                    public void onResult(Object response, Exception error) {
                        try {
                            if (error != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(WebAPIDemoActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                // The response must be a JSONObject; any other type throws
                                // ClassCastException, which the outer catch only logs.
                                JSONObject json = (JSONObject) response;
                                // getBoolean throws if "success" is missing or not a boolean,
                                // which also ends in the catch block.
                                if (json.getBoolean("success")) {
                                    List<MedicalClass> medicalClasses = new LinkedList<>();
                                    JSONArray jsonArray = json.getJSONArray("data");
                                    if (jsonArray != null) {
                                        // Every listed key is required in every entry. One missing
                                        // or mistyped key throws and aborts the whole list, so no
                                        // text is shown.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            MedicalClass mClass = new MedicalClass();
                                            mClass.id = jsonArray.getJSONObject(i).getInt("ID");
                                            mClass.medicalCaseID = jsonArray.getJSONObject(i).getInt("medicalCaseID");
                                            mClass.name = jsonArray.getJSONObject(i).getString("name");
                                            mClass.address = jsonArray.getJSONObject(i).getString("address");
                                            mClass.status = jsonArray.getJSONObject(i).getInt("status");
                                            mClass.membersPerGroup = jsonArray.getJSONObject(i).getInt("membersPerGroup");
                                            mClass.isRemind = jsonArray.getJSONObject(i).getInt("isRemind");
                                            mClass.isDeleted = jsonArray.getJSONObject(i).getBoolean("isDeleted");
                                            medicalClasses.add(mClass);
                                        }
                                    }

                                    // The header uses the server's recordCount, not the number of
                                    // parsed entries. For example, recordCount 5 with 3 entries
                                    // prints "Total Medical Classes: 5" followed by 3 lines.
                                    String result = "Total Medical Classes: " + json.getInt("recordCount") + "\n";

                                    // Fields are joined in this order: id, case id, name, address,
                                    // status, members per group, remind flag, deleted flag. A line
                                    // looks like "1 | 2 | A | B | 0 | 5 | 1 | false".
                                    for (int i = 0; i < medicalClasses.size(); i++) {
                                        result+=medicalClasses.get(i).id + " | " + medicalClasses.get(i).medicalCaseID + " | " + medicalClasses.get(i).name + " | " +
                                                medicalClasses.get(i).address + " | " + medicalClasses.get(i).status + " | " + medicalClasses.get(i).membersPerGroup + " | " +
                                                medicalClasses.get(i).isRemind + " | " + medicalClasses.get(i).isDeleted + "\n";
                                    }
                                    responseView.setText(result);
                                } else {
                                    // The message is read into a local first so the Runnable can
                                    // capture an effectively final string. A missing "message" key
                                    // throws here and is only logged.
                                    String errMsg = json.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(WebAPIDemoActivity.this, "Failed to Get Medical Classes: " + errMsg, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Both JSON errors and cast errors end here, with no toast and no
                            // change to the view.
                            e.printStackTrace();
                            Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
