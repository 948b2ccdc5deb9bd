package org.cocos2dx.bb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * Stand-in for the JS game platform plug-in's game screen, the engine that runs a downloaded JS
 * game: no engine runs here. It shows the game's script (from dirPath) and the round's possible
 * ends; the player's choice goes to the room's game server (server_ip of gameData), which keeps the
 * round, and the screen hands the host the round's id ("roundId") as the game would. A failed
 * report hands back "error" 2; back leaves the game with no result.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        TextView game = new TextView(this);
        try {
            game.setText(new String(Files.readAllBytes(new File(getIntent().getStringExtra("dirPath"), "main.js").toPath()),
                    StandardCharsets.UTF_8).replace("//", "").trim());
        } catch (Exception e) {
            game.setText(String.valueOf(getIntent().getStringExtra("gameData")));
        }
        screen.addView(game);
        String[][] ends = {{"胜利", "win"}, {"失败", "failed"}, {"平局", "tie"}};
        for (final String[] end : ends) {
            Button button = new Button(this);
            button.setText(end[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endRound(end[1]);
                }
            });
            screen.addView(button);
        }
        setContentView(screen);
    }

    private void endRound(final String result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent data = new Intent();
                try {
                    JSONObject game = new JSONObject(getIntent().getStringExtra("gameData"));
                    HttpURLConnection connection = (HttpURLConnection) new URL(game.getString("server_ip") + "game-server/round").openConnection();
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(("room_id=" + URLEncoder.encode(game.getString("roomId"), "UTF-8") + "&open_id="
                                + URLEncoder.encode(game.optString("openId"), "UTF-8") + "&result=" + result).getBytes(StandardCharsets.UTF_8));
                    }
                    try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                        JSONObject answer = new JSONObject(all.next());
                        if ("A0000".equals(answer.getString("code"))) {
                            data.putExtra("roundId", answer.getJSONObject("data").getString("game_round_id")).putExtra("error", 0);
                        } else {
                            data.putExtra("error", 2);
                        }
                    }
                } catch (Exception e) {
                    data.putExtra("error", 2);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }
}
