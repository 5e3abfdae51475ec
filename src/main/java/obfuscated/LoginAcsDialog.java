package obfuscated;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog asking for the primary identity: the user picks the service provider (one per country)
 * and types the phone number.
 */
public class LoginAcsDialog extends CustomButtonDialog {

    /**
     * Choice of the service providers given in the params
     */
    private Spinner providerSpinner;
    /**
     * Input of the phone number
     */
    private EditText msisdnInput;

    public LoginAcsDialog() {
        super();
        tag = "LoginAcsDialog";
    }

    /**
     * Constructor
     *
     * @param params Dialog configuration, with the service providers to choose from
     */
    public LoginAcsDialog(DialogOptions params) {
        super(params);
        tag = "LoginAcsDialog";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (params != null) {
            Context context = view.getContext();
            List<String> countries = new ArrayList<String>();
            if (params.getServiceProviders() != null) {
                for (ServiceProvider serviceProvider : params.getServiceProviders()) {
                    countries.add(serviceProvider.getCountryName());
                }
            }
            providerSpinner = new Spinner(context);
            providerSpinner.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_dropdown_item, countries));

            msisdnInput = new EditText(context);
            msisdnInput.setInputType(InputType.TYPE_CLASS_PHONE);
            msisdnInput.setHint(R.string.dialog_msisdn_warn);

            LinearLayout secondaryContainer = (LinearLayout) view.findViewById(R.id.ll_view);
            secondaryContainer.addView(providerSpinner);
            secondaryContainer.addView(msisdnInput);
            secondaryContainer.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Get the phone number typed by the user
     *
     * @return the number without surrounding blanks, null before the view exists
     */
    public String getMsisdn() {
        return msisdnInput == null ? null : msisdnInput.getText().toString().trim();
    }

    /**
     * Get the service provider chosen by the user
     *
     * @return the chosen provider, null when there is none to choose
     */
    public ServiceProvider getServiceProvider() {
        List<ServiceProvider> serviceProviders = params == null ? null : params.getServiceProviders();
        if (providerSpinner == null || serviceProviders == null || serviceProviders.isEmpty()) {
            return null;
        }
        int position = providerSpinner.getSelectedItemPosition();
        return serviceProviders.get(position < 0 ? 0 : position);
    }
}
