/*
 * Lets the user pick at most four signature tags out of twenty fixed text views, then saves the
 * choice to the server. Each view shows the text stored under keys 1 to 20 in
 * MyApplication.qianmingMap. Each view keeps its own selected state as a "true"/"false" tag under
 * its view id. clickTx and clickTxSelect share three pieces of state that must change together:
 * that tag, the counter num and the save map of selected texts. On save, the selected texts are
 * turned back into their numeric keys, signed and posted, and a matching OP_KEY in the reply
 * closes the screen.
 */
package com.quaratec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaratec.bean.User;
import com.quaratec.comm.ErrorData;
import com.quaratec.comm.MyApplication;
import com.quaratec.okhttp.CallBackUtil;
import com.quaratec.okhttp.OkhttpUtil;
import com.quaratec.tool.BOkHttpJson;
import com.quaratec.tool.WebUrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//修改签名
public class Activity_Qianming extends Activity {

    /**
     * The twenty tag views; the number in each name is also the qianmingMap key whose text it
     * shows and the value iniQm_select matches it by.
     */
    private TextView qm_1, qm_2, qm_3, qm_4, qm_5, qm_6, qm_7, qm_8, qm_9, qm_10, qm_11, qm_12,
            qm_13, qm_14, qm_15, qm_16, qm_17, qm_18, qm_19, qm_20;
    /**
     * Tag texts the user already has, read once from the shared user in onCreate; iniQm_select
     * matches them against qianmingMap by text, not by key.
     */
    private List<String> qm;
    private ImageView back_qinaming;
    private Button save_buttom;
    /**
     * Selected tag texts, each stored as both key and value, so a text can be present only once;
     * the save button reads only the keys.
     */
    private Map<String, String> save = new HashMap<String, String>();
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_my_qianming);
        //不能录屏操作
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The shared user must already be populated when this screen opens, because qm is read
        // from it here and iterated by iniQm_select.
        user = MyApplication.user;
        qm = user.getSbowQianmingList();
        qm_1 = findViewById(R.id.qm_1);
        // The text set here is later compared with equals against qianmingMap values, both when
        // saving and when preselecting, so it must stay exactly the map value.
        qm_1.setText(MyApplication.qianmingMap.get(1));
        // Every view starts as "false" because clickTx casts and compares this tag on the first
        // tap; without it getTag would return null there.
        qm_1.setTag(qm_1.getId(), "false");
        qm_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this view; the other nineteen blocks repeat the same setup, each with
                // its own key and view.
                clickTx(qm_1);
            }
        });
        qm_2 = findViewById(R.id.qm_2);
        qm_2.setText(MyApplication.qianmingMap.get(2));
        qm_2.setTag(qm_2.getId(), "false");
        qm_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_2);
            }
        });
        qm_3 = findViewById(R.id.qm_3);
        qm_3.setText(MyApplication.qianmingMap.get(3));
        qm_3.setTag(qm_3.getId(), "false");
        qm_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_3);
            }
        });
        qm_4 = findViewById(R.id.qm_4);
        qm_4.setText(MyApplication.qianmingMap.get(4));
        qm_4.setTag(qm_4.getId(), "false");
        qm_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_4);
            }
        });
        qm_5 = findViewById(R.id.qm_5);
        qm_5.setText(MyApplication.qianmingMap.get(5));
        qm_5.setTag(qm_5.getId(), "false");
        qm_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_5);
            }
        });
        qm_6 = findViewById(R.id.qm_6);
        qm_6.setText(MyApplication.qianmingMap.get(6));
        qm_6.setTag(qm_6.getId(), "false");
        qm_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_6);
            }
        });
        qm_7 = findViewById(R.id.qm_7);
        qm_7.setText(MyApplication.qianmingMap.get(7));
        qm_7.setTag(qm_7.getId(), "false");
        qm_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_7);
            }
        });
        qm_8 = findViewById(R.id.qm_8);
        qm_8.setText(MyApplication.qianmingMap.get(8));
        qm_8.setTag(qm_8.getId(), "false");
        qm_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_8);
            }
        });
        qm_9 = findViewById(R.id.qm_9);
        qm_9.setText(MyApplication.qianmingMap.get(9));
        qm_9.setTag(qm_9.getId(), "false");
        qm_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_9);
            }
        });
        qm_10 = findViewById(R.id.qm_10);
        qm_10.setText(MyApplication.qianmingMap.get(10));
        qm_10.setTag(qm_10.getId(), "false");
        qm_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_10);
            }
        });
        qm_11 = findViewById(R.id.qm_11);
        qm_11.setText(MyApplication.qianmingMap.get(11));
        qm_11.setTag(qm_11.getId(), "false");
        qm_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_11);
            }
        });
        qm_12 = findViewById(R.id.qm_12);
        qm_12.setText(MyApplication.qianmingMap.get(12));
        qm_12.setTag(qm_12.getId(), "false");
        qm_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_12);
            }
        });
        qm_13 = findViewById(R.id.qm_13);
        qm_13.setText(MyApplication.qianmingMap.get(13));
        qm_13.setTag(qm_13.getId(), "false");
        qm_13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_13);
            }
        });
        qm_14 = findViewById(R.id.qm_14);
        qm_14.setText(MyApplication.qianmingMap.get(14));
        qm_14.setTag(qm_14.getId(), "false");
        qm_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_14);
            }
        });
        qm_15 = findViewById(R.id.qm_15);
        qm_15.setText(MyApplication.qianmingMap.get(15));
        qm_15.setTag(qm_15.getId(), "false");
        qm_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_15);
            }
        });
        qm_16 = findViewById(R.id.qm_16);
        qm_16.setText(MyApplication.qianmingMap.get(16));
        qm_16.setTag(qm_16.getId(), "false");
        qm_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_16);
            }
        });
        qm_17 = findViewById(R.id.qm_17);
        qm_17.setText(MyApplication.qianmingMap.get(17));
        qm_17.setTag(qm_17.getId(), "false");
        qm_17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_17);
            }
        });
        qm_18 = findViewById(R.id.qm_18);
        qm_18.setText(MyApplication.qianmingMap.get(18));
        qm_18.setTag(qm_18.getId(), "false");
        qm_18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_18);
            }
        });
        qm_19 = findViewById(R.id.qm_19);
        qm_19.setText(MyApplication.qianmingMap.get(19));
        qm_19.setTag(qm_19.getId(), "false");
        qm_19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_19);
            }
        });
        qm_20 = findViewById(R.id.qm_20);
        qm_20.setText(MyApplication.qianmingMap.get(20));
        qm_20.setTag(qm_20.getId(), "false");
        qm_20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTx(qm_20);
            }
        });
        //定位自己已经选中的标签
        iniQm_select();
        //返回
        back_qinaming = findViewById(R.id.back_qinaming);
        // Back leaves without sending anything; the selection lives only in this activity's fields
        // and is dropped.
        back_qinaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //保存按扭
        save_buttom = findViewById(R.id.save_buttom);
        save_buttom.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                //通过判断选择的和qianmingMap里面的编号，然后生带编号的字符串
                String qianming = "";
                Integer ky;
                // For each selected text, every qianmingMap entry with an equal value appends its
                // key. For example, selecting the texts under keys 3 and 7 yields "3,7" or "7,3",
                // since save is a HashMap and its key order is not the tap order.
                for (String kva : save.keySet()) {
                    for (Iterator it = MyApplication.qianmingMap.keySet().iterator(); it.hasNext(); ) {
                        ky = (Integer) it.next();
                        String str = MyApplication.qianmingMap.get(ky);
                        if (str.equals(kva)) {
                            //选择的签名就是ky对应的，开始处理，
                            if (qianming.length() == 0) {
                                // The first key is added without a leading comma; with nothing
                                // selected the loop never runs and an empty string is sent.
                                qianming = qianming + ky;
                            } else
                                qianming = qianming + "," + ky;
                        }
                    }
                }
                //封装参数
                Map<String, String> parpMap = new HashMap<String, String>();
                parpMap.put("qianming", qianming + "");
                // The signature is computed while the map holds only the qianming entry, so sign
                // is added afterwards and is not part of its own input.
                String sign = WebUrl.getUrlParpSign(parpMap, MyApplication.getMD5_key());
                parpMap.put("sign", sign);
                // The session id goes into the URL built here, while the posted form carries
                // qianming and sign.
                String url = WebUrl.getUrlParp(null, "https://test.app.example/user/saveqianming.jsp",
                        MyApplication.getSessionid(), "");
                OkhttpUtil.okHttpPost(url, parpMap, new CallBackUtil.CallBackString() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onFailure(Call call, Exception e) {
                        //2、网络/解析/其他异常时的处理
                        Toast.makeText(Activity_Qianming.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onResponse(String response) {
                        //取得返回的数据
                        JSONObject retMap = BOkHttpJson.parseDataToMap(response);
                        //判断是否超时，超时了直接返回
                        if (ErrorData.sessionOutTime(retMap)) {
                            // On a reported timeout nothing below runs: user data is not refreshed
                            // and the screen stays open.
                            return;
                        }
                        //统-初始化数据
                        MyApplication.iniUserUrl(retMap);
                        // iniUserUrl has already run on every non-timeout reply. Success is
                        // recognised only by OP_KEY equal to MyApplication.OP_KEY_save_qianming;
                        // any other reply is shown raw in a long toast and the screen stays open
                        // with its selection.
                        if (BOkHttpJson.parseDataToStr(retMap, "OP_KEY").equals(MyApplication.OP_KEY_save_qianming)) {
                            // Refreshes this screen's reference from the shared user after
                            // iniUserUrl has processed the reply.
                            user = MyApplication.user;
                            //保存成功
                            Toast.makeText(Activity_Qianming.this, "保存完成", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            //显示返回的内容
                            Toast.makeText(Activity_Qianming.this, response, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Preselects the user's current tags. For each text in qm, it scans all qianmingMap entries
     * and marks the view with the matching number through clickTxSelect. Keys outside 1 to 20
     * match no branch and are ignored. Because clickTxSelect enforces the same limit of four, a
     * stored list with more matches shows the limit toast and leaves the extra views unselected.
     */
    public void iniQm_select() {
        String key;
        Integer q_k;
        Iterator it;
        //遍例自己的key值
        for (Iterator itk = qm.iterator(); itk.hasNext(); ) {
            key = (String) itk.next();
            //遍例整个MAP
            for (it = MyApplication.qianmingMap.keySet().iterator(); it.hasNext(); ) {
                q_k = (Integer) it.next();
                String str = MyApplication.qianmingMap.get(q_k);
                if (str.equals(key)) {
                    //选择的签名就是ky对应的，开始处理，
                    if (q_k == 1) {
                        clickTxSelect(qm_1);
                    } else if (q_k == 2) {
                        clickTxSelect(qm_2);
                    } else if (q_k == 3) {
                        clickTxSelect(qm_3);
                    } else if (q_k == 4) {
                        clickTxSelect(qm_4);
                    } else if (q_k == 5) {
                        clickTxSelect(qm_5);
                    } else if (q_k == 6) {
                        clickTxSelect(qm_6);
                    } else if (q_k == 7) {
                        clickTxSelect(qm_7);
                    } else if (q_k == 8) {
                        clickTxSelect(qm_8);
                    } else if (q_k == 9) {
                        clickTxSelect(qm_9);
                    } else if (q_k == 10) {
                        clickTxSelect(qm_10);
                    } else if (q_k == 11) {
                        clickTxSelect(qm_11);
                    } else if (q_k == 12) {
                        clickTxSelect(qm_12);
                    } else if (q_k == 13) {
                        clickTxSelect(qm_13);
                    } else if (q_k == 14) {
                        clickTxSelect(qm_14);
                    } else if (q_k == 15) {
                        clickTxSelect(qm_15);
                    } else if (q_k == 16) {
                        clickTxSelect(qm_16);
                    } else if (q_k == 17) {
                        clickTxSelect(qm_17);
                    } else if (q_k == 18) {
                        clickTxSelect(qm_18);
                    } else if (q_k == 19) {
                        clickTxSelect(qm_19);
                    } else if (q_k == 20) {
                        clickTxSelect(qm_20);
                    }
                }
            }
        }
    }

    //已选中的标签数
    private int num = 0;

    /**
     * Select-only path used while preloading: unlike clickTx it never deselects and does not read
     * the tag. num is a field initialised at construction, so it is already 0 when onCreate
     * reaches here even though it is declared below. With three tags preselected num is 3; the
     * fourth call raises it to 4, and a fifth only shows the toast.
     */
    private void clickTxSelect(TextView ve) {
        if (num >= 4) {
            Toast.makeText(Activity_Qianming.this, "最多选取四个标签！", Toast.LENGTH_SHORT).show();
        } else {
            num++;
            ve.setBackground(getResources().getDrawable(R.color.main_color));
            ve.setTag(ve.getId(), "true");
            save.put(ve.getText().toString(), ve.getText().toString());
        }
    }

    /**
     * Toggle for a user tap, with the view's tag choosing the branch. Deselecting restores the
     * list_select background, removes the text from save and lowers num, clamped at 0. Selecting
     * is refused with a toast once num has reached 4, so at most four texts are ever in save.
     */
    public void clickTx(TextView ve) {
        String zt = (String) ve.getTag(ve.getId());
        if (zt.equals("true")) {
            num--;
            if (num < 0)
                num = 0;
            ve.setBackground(getResources().getDrawable(R.color.list_select));
            ve.setTag(ve.getId(), "false");
            save.remove(ve.getText().toString());
        } else {
            if (num >= 4) {
                Toast.makeText(Activity_Qianming.this, "最多选取四个标签！", Toast.LENGTH_SHORT).show();
            } else {
                num++;
                ve.setBackground(getResources().getDrawable(R.color.main_color));
                ve.setTag(ve.getId(), "true");
                save.put(ve.getText().toString(), ve.getText().toString());
            }
        }
    }
}
