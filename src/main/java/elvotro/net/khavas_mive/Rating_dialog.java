/*
 * Shows a dialog with no title bar, built from rating_dialog, with three buttons. Each button
 * passes its tap straight to the host activity through Rating_interface. The dialog neither
 * dismisses itself nor stores anything, so closing it and remembering the choice are left to the
 * activity.
 */
package elvotro.net.khavas_mive;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Asks for a rating. The activity that shows it implements Rating_interface and dismisses it.
 */
public class Rating_dialog extends DialogFragment {

    /**
     * One callback per button. The host activity must implement it, or the cast in onCreateView
     * throws ClassCastException.
     */
    public interface Rating_interface {
        void awesome_clicked();

        void bad_clicked();

        void next_time_clicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is added without a dialog, so this fragment must
        // be shown with show() for this line to work.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.rating_dialog, container, false);
        // The activity is read once, when the view is built, so every button calls the same
        // activity instance.
        final Rating_interface rating_interface = (Rating_interface) getActivity();
        view.findViewById(R.id.awesome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating_interface.awesome_clicked();
            }
        });
        view.findViewById(R.id.bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating_interface.bad_clicked();
            }
        });
        view.findViewById(R.id.next_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating_interface.next_time_clicked();
            }
        });
        return view;
    }
}
