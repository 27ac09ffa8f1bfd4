/*
 * Creates the app's view models on demand, each built from the one stored application.
 * ViewModelProvider calls create the first time a screen asks for a class.
 */
package factory;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.daltario.DaltaRioViewModel;
import app.daltario.StreamListViewModel;
import app.daltario.StreamStatusCopyViewModel;
import app.daltario.StreamStatusViewModel;
import app.radio.ui.PlayerViewModel;

/**
 * Builds the app's view models, each from the application.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Object viewModel;
        // Classes are compared by identity, so only these exact classes match. A subclass falls
        // through to the exception.
        if (modelClass == StreamStatusViewModel.class) {
            viewModel = new StreamStatusViewModel(application);
        } else if (modelClass == StreamStatusCopyViewModel.class) {
            viewModel = new StreamStatusCopyViewModel(application);
        } else if (modelClass == StreamListViewModel.class) {
            viewModel = new StreamListViewModel(application);
        } else if (modelClass == DaltaRioViewModel.class) {
            viewModel = new DaltaRioViewModel(application);
        } else if (modelClass == PlayerViewModel.class) {
            viewModel = new PlayerViewModel(application);
        } else {
            // A request for any other class fails at once instead of returning null.
            throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
        }
        // The cast cannot fail, since each branch builds exactly the class it matched.
        return modelClass.cast(viewModel);
    }
}
