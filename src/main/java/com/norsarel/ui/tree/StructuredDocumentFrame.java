/*
 * Hosts a StructuredDocumentViewer in a window and launches it on a project file named on the
 * command line. main sets the environment file and object factory, builds the frame, creates a
 * data model for the file with the frame as its change listener, starts loading, then packs and
 * shows the frame. When the model reports ready, the frame hands the model to the viewer and packs
 * again on the event thread. Start and error reports are only logged. The content pane and viewer
 * are created once, on demand, and construction errors are logged rather than thrown.
 */
package com.norsarel.ui.tree;

import com.norsarel.util.Environment;
import com.norsarel.util.Log;
import com.norsarel.util.ObjectFactoryImpl;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class StructuredDocumentFrame extends JFrame implements TreeDataModelChangeEventListener
{
	private JPanel ivjJFrameContentPane = null;
	/**
	 * Built through getStructuredDocumentViewer while initialize sets the content pane; ready uses
	 * the field directly.
	 */
	private StructuredDocumentViewer designerPanel = null;
	/** currentProject **/
	private static StructuredDocumentDataModel currentProject = null;

	/**
	 * Accepts directories, so a file chooser can browse into them, plus files whose names end in
	 * ".proj"; the match is case-sensitive, so "A.PROJ" is rejected, and null is rejected.
	 */
	class ProjectFilter extends FileFilter {
		/** method accept **/
		public boolean accept( File f ) {
			if ( f != null ) {
				if ( f.isDirectory() ) {
					return true;
				}
				return f.getName().endsWith( ".proj" );
			}
			return false;
		}

		/** method getDescription **/
		public String getDescription() {
			return "State Machine Projects";
		}
	}

	public StructuredDocumentFrame() {
		super();
		initialize();
	}

	/**
	 * Return the JFrameContentPane property value.
	 * @return javax.swing.JPanel
	 */
	private JPanel getJFrameContentPane() {
		if ( ivjJFrameContentPane == null ) {
			try {
				ivjJFrameContentPane = new JPanel();
				ivjJFrameContentPane.setName( "JFrameContentPane" );
				ivjJFrameContentPane.setLayout( new BorderLayout() );
				ivjJFrameContentPane.add( getStructuredDocumentViewer(), "Center" );
			}
			catch ( Throwable ivjExc ) {
				handleException( ivjExc );
			}
		}
		return ivjJFrameContentPane;
	}

	/**
	* Return the StructuredDocumentViewer property value.
	* @return com.norsarel.ui.tree.StructuredDocumentViewer
	*/
	private StructuredDocumentViewer getStructuredDocumentViewer() {
		if ( designerPanel == null ) {
			try {
				// The viewer receives this frame as its argument.
				designerPanel = new StructuredDocumentViewer( this );
				designerPanel.setName( "StructuredDocumentViewer" );
			}
			catch ( Throwable ivjExc ) {
				handleException( ivjExc );
			}
		}
		return designerPanel;
	}

	private void initialize() {
		try {
			setName( "KDesigner" );
			// Closing only disposes the frame; main adds a window listener that also ends the
			// process.
			setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
			setSize( 460, 300 );
			setTitle( Environment.instance().getString( "Application.Title", "" ) );
			setContentPane( getJFrameContentPane() );
		}
		catch ( Throwable ivjExc ) {
			handleException( ivjExc );
		}
	}

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#starting(com.norsarel.ui.tree.TreeDataModelChangeEvent)
	 */
	public void starting( TreeDataModelChangeEvent evt ) {
		Log.println( getClass().getName() + ".starting() was called.  evt=" + evt );
	}

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#ready(com.norsarel.ui.tree.TreeDataModelChangeEvent)
	 */
	public void ready( TreeDataModelChangeEvent evt ) {
		Log.println( getClass().getName() + ".ready() was called.  evt=" + evt );
		// Static, so a second frame or a second ready overwrites the value; the model comes from
		// the event source.
		currentProject = (StructuredDocumentDataModel)evt.getModel();
		designerPanel.addProject( currentProject );
		// main packed the frame before the project had loaded; fit it to the project now, on the
		// event thread that lays the frame out.
		SwingUtilities.invokeLater(this::pack);
	}

	/**
	 * @see com.norsarel.ui.tree.TreeDataModelChangeEventListener#error(com.norsarel.ui.tree.TreeDataModelChangeEvent)
	 */
	public void error( TreeDataModelChangeEvent evt ) {
		Log.println( getClass().getName() + ".error() was called.  evt=" + evt );
	}

	/** method handleException **/
	private void handleException( Throwable e ) {
		Log.logException( e );
	}

	/** method main **/
	public static void main( String[] args ) {
		try {
			// set the Environment properties file name
			Environment.setEnvironmentFileName( "NCR.properties" );
			// The viewer creates its loaders and node factories through the object factory.
			Environment.instance().setFactory( new ObjectFactoryImpl() );

			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );

			// create this frame and show it...
			StructuredDocumentFrame theFrame = new StructuredDocumentFrame();
			// The project file path is required; with no argument this throws and the outer catch
			// reports it before any window is shown.
			File file = new File( args[0] );
			Log.println( "    file=" + file );
			// create a state machine project...
			try {
				// Load failures are logged here, so main still packs and shows the frame, just
				// without a project in the viewer.
				StructuredDocumentDataModel theProject = new StructuredDocumentDataModel( file, 0 );
				Log.println( "    currentProject=" + theProject );
				theProject.addTreeDataModelChangeEventListener( theFrame );
				theProject.load( null );
			}
			catch ( Throwable e ) {
				Log.logException( e );
			}
			// This pack may run before the project is ready, which is why ready packs again.
			theFrame.pack();
			Log.println( "Packing frame now ..." );
			// Adds process exit on close, on top of the dispose set in initialize.
			theFrame.addWindowListener( new WindowAdapter() {
				public void windowClosing( WindowEvent e ) {
					Log.println( "Should be exitting now ..." );
					System.exit( 0 );
				}
			} );
			Log.println( "Showing window now ..." );
			theFrame.setVisible( true );
		}
		catch ( Throwable exception ) {
			System.err.println( "Exception occurred in main() of VajApplicationCreationWizard" );
			exception.printStackTrace( System.out );
		}
	}
}
