/*
 * Rewraps a TextView's text greedily to a pixel width and pads each full line with extra spaces to
 * fill that width. The padded lines are then set back on the view, joined by single spaces; the
 * last line is left unpadded.
 */
package others.brandapp.iit.com.brandappothers.tool;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

public class TextJustification{
    public static void justify(TextView textView, float max_width){
        String[] lines = lineBreak(textView.getText().toString(),textView.getPaint(),max_width).toArray(new String[]{});
        // The first line starts with a space because lineBreak puts one before every word, so that
        // leading whitespace is removed here.
        textView.setText(TextUtils.join(" ",lines).replaceFirst("\\s",""));
    }

    private static ArrayList<String> lineBreak(String text, Paint paint, float max_width){
        String[] words = text.split("\\s");
        ArrayList<String> lines = new ArrayList<String>();
        String line="";
        int no_spaces = 0;

        for(String word: words){
            if(paint.measureText(line+" "+word)<=max_width){
                line+=" "+word;
            }else{
                // Counts the whole spaces that fit in the leftover width: with max_width 100, a
                // line width of 82 and a space width of 4, (100 - 82) / 4 = 4.5, which truncates
                // to 4.
                no_spaces = (int) ((max_width-paint.measureText(line))/paint.measureText(" "));
                lines.add(justifyLine(line,no_spaces));
                line=word;
                no_spaces = 0;
            }
        }
        lines.add(line);
        return lines;
    }

    private static String justifyLine(String line, int no_spaces){
        String[] tokens = line.split("\\s");
        String result="";
        int index = 0;
        String gap = " ", pad="";
        // a single token has no gaps to widen
        while(tokens.length > 1 && no_spaces >= (tokens.length-1)){
            // Each round adds one space to every gap, and any remainder gives one extra space to
            // the first tokens. Example: three tokens with 5 spaces take two rounds and leave 1,
            // so the first gap has four spaces and the second has three.
            no_spaces -= (tokens.length-1);
            gap+=" ";
        }

        for(String token : tokens){
            if(index < no_spaces){
                pad = gap + " ";
            }else{
                pad = gap;
            }
            result += token + pad;
            index++;
        }
        return result;
    }
}
