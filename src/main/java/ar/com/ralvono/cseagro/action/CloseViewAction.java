package ar.com.ralvono.cseagro.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;

/*
 * Action genérico para cerrar una view. La view es identificada por su id (viewId) y, si se indica, por su id secundario (secondaryId)
 */
public class CloseViewAction extends Action{
	private IWorkbenchWindow window;
	private String viewId;
	private String secondaryId;

	public CloseViewAction(final IWorkbenchWindow window,final String label, String viewId,String secondaryId) {
		this.window = window;
		this.viewId = viewId;
		this.secondaryId = secondaryId;
		setText(label);
	}
	/**
	 * With a secondary id, only that instance is hidden. Without one, the view found by viewId
	 * alone is hidden. If nothing matches, nothing happens.
	 */
	public void run(){
		if(secondaryId != null){
			IViewReference vp = window.getActivePage().findViewReference(viewId, secondaryId);		
			if(vp != null)
				window.getActivePage().hideView(vp);
		}else{
			IViewPart vp = window.getActivePage().findView(viewId);
			if(vp != null)
				window.getActivePage().hideView(vp);
		}
	}	
}
