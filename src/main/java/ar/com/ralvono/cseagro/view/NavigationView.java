/*
 * Builds the application's navigation panel as a vertically scrolling expand bar with five
 * collapsible groups: Ensayos, Segregantes, Impresión de Etiquetas, Estadísticas and
 * Configuración. Each group is a composite of push buttons stacked by one shared vertical fill
 * layout. The inherited generateButton helpers make the buttons, setting the caption, right
 * alignment and an icon loaded from the classpath. Each button's selection listener builds a new
 * action with the workbench window, a label and sometimes an identifier string, then calls run on
 * it. Every group is added the same way: fill the composite, create the expand item, size it,
 * attach the composite and set its icon.
 */
package ar.com.ralvono.cseagro.view;

import ar.com.ralvono.cseagro.Messages;
import ar.com.ralvono.cseagro.action.BuscarLineaAction;
import ar.com.ralvono.cseagro.action.CargaBloquesCruzamientosAction;
import ar.com.ralvono.cseagro.action.CargaCuadroCruzasAction;
import ar.com.ralvono.cseagro.action.CargaDePesoAction;
import ar.com.ralvono.cseagro.action.CargaEnsayoAction;
import ar.com.ralvono.cseagro.action.ControlBolsaSegregantesAction;
import ar.com.ralvono.cseagro.action.DatabaseBackupAction;
import ar.com.ralvono.cseagro.action.GeneracionCruzasAction;
import ar.com.ralvono.cseagro.action.GeneracionFilialesAction;
import ar.com.ralvono.cseagro.action.GeneracionLibroAction;
import ar.com.ralvono.cseagro.action.ImportarEnsayoAction;
import ar.com.ralvono.cseagro.action.ImpresionEtiquetasAction;
import ar.com.ralvono.cseagro.action.ImpresionEtiquetasCampoAction;
import ar.com.ralvono.cseagro.action.ImpresionEtiquetasCampoIndividualesAction;
import ar.com.ralvono.cseagro.action.ImpresionEtiquetasFilialAction;
import ar.com.ralvono.cseagro.action.ImpresionEtiquetasIndividualesAction;
import ar.com.ralvono.cseagro.action.ModificacionEnsayoAction;
import ar.com.ralvono.cseagro.action.NuevoEnsayoAction;
import ar.com.ralvono.cseagro.action.NuevoEstadisticaH2hAction;
import ar.com.ralvono.cseagro.action.OpenViewAction;
import ar.com.ralvono.cseagro.action.TestigosEnsayoAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Vista principal para poder navegar y acceder a las diferentes vistas de la
 * aplicacion
 * 
 * 
 */
public class NavigationView extends AgrotrackerViewPart {

	/**
	 * Public constant holding this view's identifier string, so other code can refer to the view
	 * without repeating the literal.
	 */
	public static final String ID = "cseAgro.navigationView";
	/** Grupo utilizado para la gaveta */
	private ExpandBar bar = null;
	/** Display actual */
	private Display display = null;
	/** Composite para utilizar en la grilla */
	private Composite composite = null;
	/** ventana actual */
	IWorkbenchWindow window = null;

	/**
	 * Builds the whole panel in one pass: bar, then the groups in source order, then the initial
	 * expansion state and spacing. The local variables composite, button and image are reassigned
	 * for each group, and the anonymous listeners never read them, so reassigning them is
	 * harmless.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Taken once, when the part is created. Every listener reads this field when it is clicked
		// and hands it to its action as the owning window.
		window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// V_SCROLL lets the bar scroll when the expanded groups are taller than the view.
		bar = new ExpandBar(parent, SWT.V_SCROLL);
		display = parent.getDisplay();
		Image image = null;
		// The first group's composite must be a child of the bar, because ExpandItem.setControl
		// only accepts controls whose parent is that bar.
		composite = new Composite(bar, SWT.NONE);
		// One FillLayout instance is shared by all five composites, so changing the margins or
		// orientation here changes every group. Vertical fill gives each button the full width and
		// an equal share of the height, inside 18-pixel side margins and 2-pixel top and bottom
		// margins.
		FillLayout layout = new FillLayout();
		layout.type = SWT.VERTICAL;
		layout.marginHeight = 2;
		layout.marginWidth = 18;
		composite.setLayout(layout);

		// The three-argument generateButton right-aligns the text and loads the icon path as a
		// classpath resource relative to the jar root, because of the leading slash.
		Button button = generateButton(composite,
				Messages.AppActionBar_Nuevo_Ensayo,
				"/icons/nuevo.png");
		// The listener creates a fresh action object on every click, so no action state carries
		// over from one click to the next.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new NuevoEnsayoAction(window,
						Messages.AppActionBar_Nuevo_Ensayo,
						"cseAgro.view.ensayo.nuevoEnsayo")
						.run();
			}
		});

		button = generateButton(composite,
				Messages.AppActionBar_Carga_de_datos,
				"/icons/carga.png");

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new CargaEnsayoAction(
						window,
						Messages.AppActionBar_Carga_de_datos,
						"cseAgro.view.ensayo.cargaEnsayo")
						.run();
			}
		});

		// Unlike the first two buttons, this caption is a literal rather than a Messages key, and
		// the action receives the literal "label" as its label.
		button = generateButton(composite, "Modificación de Ensayo",
				"/icons/modificacion.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ModificacionEnsayoAction(window, "label",
						"cseAgro.view.ensayo.modificacionEnsayo")
						.run();
			}
		});

		// This action gets only the window and a label, with no identifier string.
		button = generateButton(composite, "Pesada", "/icons/cargapeso.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new CargaDePesoAction(window, "Pesada").run();
			}
		});

		button = generateButton(composite, "Libro", "/icons/libro.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new GeneracionLibroAction(window, "Generacion Libro",
						"cseAgro.view.ensayo.reporteEnsayo").run();
			}
		});

		button = generateButton(composite, "Buscar Linea",
				"/icons/buscar.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new BuscarLineaAction(window, "Buscar Linea",
						"cseagro.view.ensayo.buscarLinea").run();
			}
		});
		
		// Like Pesada, this uses the two-argument action constructor.
		button = generateButton(composite, "Importar Ensayo", "/icons/importar.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ImportarEnsayoAction(window, "Importar Ensayo").run();
			}			
		});

		// Index 0 puts Ensayos first in the bar.
		ExpandItem item0 = new ExpandItem(bar, SWT.NONE, 0);
		item0.setText("Ensayos");
		// The height must be computed after all buttons are added, because computeSize measures
		// the composite's current children. If a button is added below this line, the item's
		// height will not grow to fit it.
		item0.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item0.setControl(composite);
		// The group icon uses this class's own display field, set a few lines earlier from the
		// parent, and a path resolved against the classpath root.
		image = new Image(display,
				NavigationView.class.getResourceAsStream("/icons/ensayos.png"));
		item0.setImage(image);

		// A new composite is created for each group, but it reuses the same layout object.
		composite = new Composite(bar, SWT.NONE);
		composite.setLayout(layout);
		// agregar los botones
		button = generateButton(composite,
				Messages.AppActionBar_Bloques_de_Cruzamiento,
				"/icons/cb.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new CargaBloquesCruzamientosAction(
						window,
						Messages.AppActionBar_Bloques_de_Cruzamiento,
						"cseAgro.view.segregantes.bloquesCruzamientos")
						.run();
			}
		});

		button = generateButton(composite,
				Messages.AppActionBar_Cuadros_de_cruza,
				"/icons/table_select.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new CargaCuadroCruzasAction(
						window,
						Messages.AppActionBar_Cuadros_de_cruza,
						"cseAgro.view.segregantes.cuadrosCruza").run();
			}
		});

		button = generateButton(composite, "Generación de Cruzas",
				"/icons/cruza.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new GeneracionCruzasAction(window, "Generacion de Cruzas",
						"cseAgro.view.segregantes.cruzas").run();
			}
		});

		// The button caption "Filiales" differs from the label passed to the action, "Bolsas
		// Segregantes".
		button = generateButton(composite, "Filiales", "/icons/filial.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new GeneracionFilialesAction(window, "Bolsas Segregantes",
						"cseAgro.view.segregantes.filiales").run();
			}
		});

		button = generateButton(composite, "Ingreso y Control",
				"/icons/etiquetasFilial.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ControlBolsaSegregantesAction(window,
						"Ingreso y Control Segregantes",
						"Agrologic.view.etiquetas.controlBolsaSegregantes")
						.run();

			}
		});
		// grupo 1
		ExpandItem item1 = new ExpandItem(bar, SWT.NONE, 1);
		item1.setText("Segregantes");
		item1.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item1.setControl(composite);
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/segregantes.png"));
		item1.setImage(image);

		composite = new Composite(bar, SWT.NONE);
		composite.setLayout(layout);
		button = generateButton(composite, "Etiquetas",
				"/icons/etiquetas.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// This label button and the next three pass the same identifier that Libro uses,
				// so they are told apart only by their action class and label.
				new ImpresionEtiquetasAction(window, "Impresion de Etiquetas",
						"cseAgro.view.ensayo.reporteEnsayo").run();
			}
		});

		button = generateButton(composite, "Etiquetas Individuales",
				"/icons/etiquetas.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ImpresionEtiquetasIndividualesAction(window,
						"Etiquetas Individuales",
						"cseAgro.view.ensayo.reporteEnsayo").run();
			}
		});

		button = generateButton(composite, "Etiquetas de Campo",
				"/icons/etiquetascampo.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ImpresionEtiquetasCampoAction(window,
						"Impresion de Etiquetas Campo",
						"cseAgro.view.ensayo.reporteEnsayo").run();

			}
		});

		button = generateButton(composite, "Etiquetas de Campo Individuales",
				"/icons/etiquetascampo.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The label string here is the same as the one in the previous button; only the
				// action class differs.
				new ImpresionEtiquetasCampoIndividualesAction(window,
						"Impresion de Etiquetas Campo",
						"cseAgro.view.ensayo.reporteEnsayo").run();

			}
		});

		button = generateButton(composite, "Etiquetas de Segregantes",
				"/icons/etiquetasFilial.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new ImpresionEtiquetasFilialAction(window,
						"Impresion de Etiquetas de Segregantes",
						"cseAgro.view.etiquetas.reporteFilial").run();
			}
		});

		// grupo 2
		ExpandItem item2 = new ExpandItem(bar, SWT.NONE, 2);
		item2.setText("Impresión de Etiquetas");
		item2.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		item2.setControl(composite);
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/impresiones.png"));
		item2.setImage(image);

		composite = new Composite(bar, SWT.NONE);
		composite.setLayout(layout);
		button = generateButton(composite, "Head-to-Head",
				"/icons/chart_pie.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Head-to-Head takes its label from the Messages bundle and passes no identifier.
				new NuevoEstadisticaH2hAction(window, Messages.AppActionBar_Genaracion_Comparacion_Head_to_Head).run();
			}
		});
		
		
		// Base 100 and ANOVA build the same action class; they differ only in label and identifier
		// string.
		button = generateButton(composite, "Base 100",
						"/icons/chart_pie.png");
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						new TestigosEnsayoAction(window,"Base 100", "ar.com.ralvono.cseagro.view.estadisticas.testigos").run();
					}
				});
		
		button = generateButton(composite, "ANOVA",
						"/icons/chart_pie.png");
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						new TestigosEnsayoAction(window,"ANOVA", "ar.com.ralvono.cseagro.view.estadisticas.anova").run();
					}
				});
		// grupo de estadísticas
		ExpandItem itemEstadistica = new ExpandItem(bar, SWT.NONE,2);
		// Inserting at index 2 pushes Impresión de Etiquetas, added earlier at index 2, down to
		// index 3. After this line the bar order is Ensayos, Segregantes, Estadísticas, Impresión
		// de Etiquetas.
		itemEstadistica.setText("Estadísticas");
		itemEstadistica.setHeight(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).y);
		itemEstadistica.setControl(composite);
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/chart_line.png"));
		itemEstadistica.setImage(image);

		composite = new Composite(bar, SWT.NONE);
		composite.setLayout(layout);
		button = generateButton(composite, "General",
				"/icons/configuracion.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Most buttons in this group use the generic OpenViewAction, which receives only a
				// label and an identifier. Backups is the exception.
				new OpenViewAction(window, "Configuracion General",
						"cseAgro.view.configuracion.configuracionGeneral")
						.run();
			}
		});


		button = generateButton(composite, "Backups",
				"/icons/principal.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Like the other two-argument actions, this one receives no identifier string.
				new DatabaseBackupAction(window, "Backup").run();
			}
		});

		button = generateButton(composite, "Enfermedades",
				"/icons/enfermedades.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Enfermedades",
						"cseAgro.view.configuracion.enfermedades").run();
			}
		});
		button = generateButton(composite, "Líneas",
				"/icons/lineas.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Lineas",
						"cseAgro.view.configuracion.lineas").run();
			}
		});

		button = generateButton(composite, "Localidades",
				"/icons/localidades.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Localidades",
						"cseAgro.view.configuracion.localidades").run();
			}
		});

		button = generateButton(composite, "Testigos",
				"/icons/testigo.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Testigos",
						"cseAgro.view.segregantes.testigos").run();
			}
		});

		button = generateButton(composite, "Tratamientos",
				"/icons/tratamientos.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Tratamientos",
						"cseAgro.view.configuracion.tratamientos").run();
			}
		});

		button = generateButton(composite, "Tipos Cosecha",
				"/icons/tractor.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Carga de Tipos de Cosecha",
						"cseAgro.view.configuracion.tiposcosecha").run();
			}
		});
		
		button = generateButton(composite, "COBB",
		"/icons/trigo_32x32.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "COBB Digital",
						"cseAgro.view.configuracion.cobbdigital").run();
			}
		});

		button = generateButton(composite, "Categorías",
				"/icons/cb.png");
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				new OpenViewAction(window, "Categorías",
						"cseAgro.view.configuracion.categorias").run();
			}
		});

		// grupo 3
		ExpandItem item3 = new ExpandItem(bar, SWT.NONE, 3);
		// Index 3 places Configuración before Impresión de Etiquetas, which then moves to index 4.
		// The final order is Ensayos, Segregantes, Estadísticas, Configuración, Impresión de
		// Etiquetas.
		item3.setText("Configuración");
		item3.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		// This composite holds ten buttons, the most of any group, so it sets the tallest item
		// height.
		item3.setControl(composite);
		image = new Image(display, NavigationView.class
				.getResourceAsStream("/icons/administracion.png"));
		item3.setImage(image);

		// Only the Ensayos group starts expanded. This runs after every item has its height and
		// control, so the expanded item shows its buttons at full size.
		item0.setExpanded(true);
		// Add extra space between the items
		bar.setSpacing(8);

	}

	/**
	 * Left empty, so nothing inside the navigation bar takes the keyboard focus when the view is
	 * activated.
	 */
	@Override
	public void setFocus() {
	}

}
