/*
 * Runs the UML designer plug-in. start publishes the shared instance, builds and initializes the
 * handle manager, sets up java.util.logging from logging.properties files, creates the class
 * diagram factory and registers a workspace resource change listener over that manager; stop
 * unregisters the listener and closes the log file. On first call the instance lazily creates a
 * session preference store seeded with display and relationship defaults, a console whose diagram
 * file names become hyperlinks, and that console's output stream. Static helpers send messages to
 * the Eclipse error log and hand out loggers whose levels come from the loaded properties.
 */
package com.normelin.uml;

import com.normelin.uml.cls.model.AssociationDisplayOptions;
import com.normelin.uml.cls.model.ClassDiagramFactory;
import com.normelin.uml.cls.model.ClassifierDisplayOptions;
import com.normelin.uml.cls.model.RelationshipAddOptions;
import com.normelin.uml.model.HandleManager;
import com.normelin.uml.model.ResourceChangeListener;
import com.normelin.uml.model.diagram.DiagramFactory;
import com.normelin.uml.model.diagram.IDiagramFactory;
import com.normelin.uml.util.DiagramLink;
import com.normelin.uml.util.Helper;
import com.normelin.uml.util.LogFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.IPatternMatchListener;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractActivator implements IStartup {
    /**
     * Logger for this class, assigned at the end of initializeLogging, so it is null before start
     * reaches that call.
     */
    static Logger LOG;

    
    // The shared instance
    private static Activator instance;
    
    /**
     * Returns the shared instance
     */
    public static Activator instance() {
        return instance;
    }
    
    // The shared manager instance
    private HandleManager manager;
    
    // The resource change listener detects changes to resource
    // in the running workspace.
    private ResourceChangeListener resourceChangeListener;
    
    // Preference store points to the session's preference settings
    private PreferenceStore preferenceStore;
    
    // Console stream
    private MessageConsole console;
    private MessageConsoleStream consoleStream;

    /**
     * The constructor
     */
    public Activator() {
    }

    
    public static HandleManager manager() {
        return instance().manager;
    }
    
    public void earlyStartup() {
    }
    
    /**
     * Returns the resource change listener.
     */
    public ResourceChangeListener resourceChangeListener() {
        return resourceChangeListener;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        // The shared instance and manager are set before super.start, so the static helpers can
        // already reach them for the rest of startup.
        instance = this;
        manager = new HandleManager();

        super.start(context);
        // Must run before LOG.entering, since initializeLogging is what assigns LOG.
        initializeLogging();
        LOG.entering(getClass().getName(), "start(BundleContext)");

        initializeDiagramManager();
        diagramFactory = createDiagramFactory();

        // The listener is given the manager initialized above, the same object that manager()
        // returns.
        resourceChangeListener = new ResourceChangeListener(manager);
        ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener);

        LOG.exiting(getClass().getName(), "start(BundleContext)");
    }
    
    private void initializeLogging() {
        try {
            // The bundle's packaged logging.properties is loaded first and the copy in the state
            // location second, so keys in the state file override packaged ones.
            loggingProps = new Properties();

            URL url = FileLocator.find(getBundle(), new Path("/" + LOGGING_PROPS), null);
            if(url != null) {
                try (InputStream in = url.openStream()) {
                    loggingProps.load(in);
                }
            }

            File file = new File(getStateLocation().toOSString() + Helper.FS + LOGGING_PROPS);
            if(file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    loggingProps.load(in);
                }
            }

            // A log file handler is created only when at least one property was found. Otherwise
            // fileHandler stays null and logger() attaches nothing, though LOG is still assigned
            // below.
            if(loggingProps.size() > 0) {
                String path = getStateLocation().toOSString() + Helper.FS + "uml.log";
                fileHandler = new FileHandler(path);
                fileHandler.setLevel(Level.ALL);
                fileHandler.setFormatter(new LogFormatter());
                // Errors inside the handler, such as failed writes, go to the Eclipse error log
                // with their ErrorManager code appended in brackets.
                fileHandler.setErrorManager(new ErrorManager() {
                    public void error(String msg, Exception ex, int code) {
                        log(IStatus.ERROR, msg + " [" + code + "]", ex);
                    }
                });
            }
        } catch(SecurityException e) {
            log(IStatus.ERROR, "Cannot create FileHandler", e);
        } catch(IOException e) {
            log(IStatus.ERROR, "Cannot create FileHandler", e);
        }

        LOG = logger(getClass().getName());
    }
    
    private static final String LOGGING_PROPS = "logging.properties";
    
    /**
     * Initializes the manager object.
     */
    private void initializeDiagramManager() {
	manager.init();
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Undoes the registration made in start.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
        // start opens a new handler, so this one releases its log file.
        if(fileHandler != null) {
            fileHandler.close();
        }
    }
    
    /**
     * Returns the preference store file for this session. A session
     * preference store is just a properties file kept in the bundle
     * state for this plug-in.
     */
    public IPreferenceStore getPreferenceStore() {
        // Built once and cached; the store's file is class-diagram.properties in the plug-in state
        // location.
        if (preferenceStore == null) {
            String path = getStateLocation().toOSString() + Helper.FS + "class-diagram.properties";
            preferenceStore = new PreferenceStore(path);
            
            try {
                // A missing file leaves the store empty, so only the defaults below apply; any
                // other read failure surfaces as a UMLException.
                preferenceStore.load();
            } catch (FileNotFoundException e) {
                // This is cool -- the file does not have to exist.
            } catch (IOException e) {
                throw new UMLException(e);
            }
            
            // Defaults come from freshly constructed option objects, so each key falls back to
            // that class's initial value when the file holds none. Values loaded from the file
            // still take precedence over these defaults.
            ClassifierDisplayOptions classifierDisplayOptions = new ClassifierDisplayOptions();
            preferenceStore.setDefault(
                    "autoSize",
                    classifierDisplayOptions.autoSize());
            preferenceStore.setDefault(
                    "showAttributes",
                    classifierDisplayOptions.showAttributes());
            preferenceStore.setDefault(
                    "showInitialValue",
                    classifierDisplayOptions.showInitialValue());
            preferenceStore.setDefault(
                    "showOperations",
                    classifierDisplayOptions.showOperations());
            preferenceStore.setDefault(
                    "showSignature",
                    classifierDisplayOptions.showSignature());
            preferenceStore.setDefault(
                    "showVisibility",
                    classifierDisplayOptions.showVisibility());
            preferenceStore.setDefault(
                    "showPackageName",
                    classifierDisplayOptions.showPackageName());
            
            RelationshipAddOptions relationshipAddOptions = new RelationshipAddOptions();
            preferenceStore.setDefault(
                    "addAssociations",
                    relationshipAddOptions.addAssociations());
            preferenceStore.setDefault(
                    "addDependencies",
                    relationshipAddOptions.addDependencies());
            preferenceStore.setDefault(
                    "addGeneralizations",
                    relationshipAddOptions.addGeneralizations());
            preferenceStore.setDefault(
                    "addNestingRelationships",
                    relationshipAddOptions.addNestingRelationships());
            preferenceStore.setDefault(
                    "addRealizations",
                    relationshipAddOptions.addRealizations());
            
            AssociationDisplayOptions associationDisplayOptions = new AssociationDisplayOptions();
            preferenceStore.setDefault(
                    "showLabels",
                    associationDisplayOptions.showLabels());
            preferenceStore.setDefault("showMultiplicity",
                    associationDisplayOptions.showMultiplicity());
        }
        return preferenceStore;
    }
    
    public ImageDescriptor imageDescriptor(String fileName) throws UMLException {
        URL iconURL;
        try {
            // fileName is resolved relative to the bundle root, so icons/class-diagram.gif names
            // that path inside the bundle; a malformed result becomes a UMLException.
            iconURL = new URL(getBundle().getEntry("/"), fileName);
        } catch (MalformedURLException e) {
            throw new UMLException(e);
        }
        return ImageDescriptor.createFromURL(iconURL);
    }
    
    /**
     * Returns the console, creating and registering it on first use.
     */
    public MessageConsole console() throws UMLException {
        // The console is created and added to the console manager only on the first call, so it is
        // registered once per activator.
        if(console == null) {
            console = new MessageConsole("UML Designer", imageDescriptor("icons/class-diagram.gif"));

            console.addPatternMatchListener(new IPatternMatchListener() {
                private TextConsole textConsole;

                public int getCompilerFlags() {
                    return 0;
                }

                public String getLineQualifier() {
                    return null;
                }

                // Builds an alternation of every registered diagram factory's file extension
                // wrapped in single quotes. With extensions a and b the result is '/.*\.(a|b)',
                // which matches a quoted path that starts with a slash.
                public String getPattern() {

                    StringBuilder pattern = new StringBuilder();
                    for (IDiagramFactory<?, ?> diagramFactory: manager().diagramFactories().values()) {
                        // The bar separator goes only between entries, never before the first one.
                        if (pattern.length() > 0)
                            pattern.append('|');
                        pattern.append(diagramFactory.fileExtension());
                    }
                    pattern.insert(0, "'/.*\\.(");
                    pattern.append(")'");
                    
                    return pattern.toString();
                }

                public void connect(TextConsole console) {
                    this.textConsole = console;
                }

                public void disconnect() {
                    textConsole = null;
                }

                // Adding one to the offset and taking two from the length drops the surrounding
                // quotes matched by the pattern, so the hyperlink covers just the path. For a
                // 12-character match at offset 5, the link spans offsets 6 to 15.
                public void matchFound(PatternMatchEvent event) {

                    try {
                        textConsole.addHyperlink(new DiagramLink(textConsole),
                                event.getOffset() + 1, event.getLength() - 2);
                    } catch(BadLocationException e) {
                        throw new UMLException(e);
                    }
                }
            });

            IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();

            consoleManager.addConsoles(new IConsole[] { console });
        }
        
        return console;
    }
    
    /**
     * Returns the stream to be written to in the console.
     */
    public MessageConsoleStream consoleStream() {
	// Opened from console() on first use and reused afterwards; activate-on-write brings the
	// console into view whenever text is written.
	if(consoleStream == null) {
	    try {
		consoleStream = console().newMessageStream();
	    } catch(UMLException e) {
		throw new RuntimeException(e);
	    }
            consoleStream.setActivateOnWrite(true);
	}

	return consoleStream;
    }
    
    static void log(int severity, String message, Throwable exception) {
        // Goes through getStatus, so the logged status carries the bundle name and the exception's
        // first stack frame.
        IStatus status = getStatus(severity, message, exception);
        instance().getLog().log(status);
    }
    
    private Properties loggingProps = null;
    private FileHandler fileHandler = null;

    /**
     * Creates a logger for the given name.
     * @see Class.getName()
     */
    public Logger logger(String loggerName) {

        // Logger.getLogger returns the same logger for the same name, so the scan below keeps
        // repeated calls from attaching the shared file handler twice.
        Logger logger = Logger.getLogger(loggerName);
        
        if(fileHandler != null) {
            boolean found = false;

            Handler[] handlers = logger.getHandlers();
            for(Handler handler: handlers) {
                if(handler == fileHandler) {
                    found = true;
                }
            }

            if(!found) {
                logger.addHandler(fileHandler);
            }
        }

        // The level starts at OFF, then takes the value of the logging key if that value parses.
        Level level = Level.OFF;

        try {
            level = Level.parse(loggingProps.getProperty("logging", Level.OFF.getName()));
        } catch(IllegalArgumentException e) {
            // Ignored
        }

        // The longest matching prefix wins. With com.x=FINE and com.x.y=ALL, the logger com.x.y.Z
        // gets ALL whatever order the names are enumerated in. An unparsable value still raises
        // matchLength and leaves the previously chosen level in place.
        int matchLength = 0;
        Enumeration e = loggingProps.propertyNames();
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();

            if(name.length() > matchLength) {
                if(loggerName.startsWith(name)) {
                    matchLength = name.length();
                    String value = loggingProps.getProperty(name);
                    try {
                        level = Level.parse(value);
                    } catch(IllegalArgumentException ex) {
                        // Ignored
                    }
                }
            }
        }

        logger.setLevel(level);

        return logger;
    }

    /**
     * Convenience form keyed by the class's fully qualified name, through the shared instance.
     */
    public static Logger logger(Class<?> clazz) {
        return instance().logger(clazz.getName());
    }
    
    public static IStatus getStatus(int severity, String message, Throwable exception) {
        // The status plug-in field is built from the bundle's symbolic name and the exception's
        // first stack frame, as in bundle @ pkg.Cls.method(42), and the code is always Status.OK.
        StackTraceElement stackTraceElement = exception.getStackTrace()[0];
        
        IStatus status = new Status(severity, instance().getBundle().getSymbolicName() + " @ " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")" , Status.OK, message, exception);
        
        return status;
    }
    
    @Override
    protected DiagramFactory<?, ?> createDiagramFactory() {
        // start stores this in diagramFactory, so this bundle serves class diagrams.
        return new ClassDiagramFactory();
    }
}
