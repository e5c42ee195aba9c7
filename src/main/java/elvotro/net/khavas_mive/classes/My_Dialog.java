/*
 * Shows a dialog with two choices and no title bar. Each tap first dismisses the dialog, then
 * calls the matching Dialog_interface method on the host activity. The host can therefore start
 * its share intent without closing the dialog itself, unlike with Rating_dialog.
 */
package elvotro.net.khavas_mive.classes;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import elvotro.net.khavas_mive.R;

/**
 * The drawer's share choices: the app's download links, or the app's own file.
 * The activity that shows it implements Dialog_interface.
 */
public class My_Dialog extends DialogFragment {

    /**
     * The host activity must implement this, or the cast in onCreateView throws
     * ClassCastException. first_choice calls the first method and second_choice the second.
     */
    public interface Dialog_interface {
        void first_dialog_clicked();

        void second_dialog_clicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.my_dialog, container, false);
        final Dialog_interface dialog_interface = (Dialog_interface) getActivity();
        view.findViewById(R.id.first_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so whatever the host starts from
                // the callback appears once the dialog is gone.
                dismiss();
                dialog_interface.first_dialog_clicked();
            }
        });
        view.findViewById(R.id.second_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialog_interface.second_dialog_clicked();
            }
        });
        return view;
    }
}
