/*
 * GEF command that changes a value through an Accessor: the constructor has the accessor record
 * the current value, execute applies the new value, and undo reapplies the recorded one.
 */
package com.normelin.uml.model.command;

import com.normelin.uml.Activator;
import com.normelin.uml.model.Accessor;

import java.util.logging.Logger;

import org.eclipse.gef.commands.Command;

public class SetValueCommand extends Command {
    
    private static final Logger LOG = Activator.logger(SetValueCommand.class);

    public SetValueCommand(String label, Accessor<?> accessor) {
        super(label);
        this.accessor = accessor;
        // Runs before any execute, so the value captured is the one current at construction.
        this.accessor.setOldValue();
    }

    private final Accessor<?> accessor;

    @Override
    public void execute() {
        LOG.entering(this.getClass().getName(), "execute");

        accessor.applyNewValue();
    }

    /**
     * @see org.eclipse.gef.commands.Command#undo()
     */
    @Override
    public void undo() {
        accessor.applyOldValue();
    }
}
