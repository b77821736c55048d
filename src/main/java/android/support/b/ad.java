/*
 * Groups child y objects into one set that either starts them all at once or runs them one after
 * another, and reports a single start and end for the whole group. A child added through a(y) is
 * linked back to the set and given the set's duration. Most setters and the View and ae callbacks
 * forward to every child. Before each run, k() hands every child one shared a_2 listener and loads
 * the counter b with the child count. a_2 then calls f() on the first start it sees and g() when
 * the count reaches zero.
 */
package android.support.b;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.support.annotation.RestrictTo;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

@TargetApi(14)
class ad extends y {
    /**
     * Number of children whose run has not yet ended; k() sets it and a_2.a counts it down.
     */
    int b;
    ArrayList<y> a = new ArrayList();
    /**
     * Whether f() has already been called for the current run, so a second child starting does not
     * call it again.
     */
    boolean c = false;
    /**
     * True starts all children together; false runs them in list order. Only a(int) changes it.
     */
    private boolean w = true;

    public ad() {
    }

    // Counts down finished children and reports start/end of the whole set
    static class a_2 extends y.c {
        ad a;

        a_2(ad set) {
            this.a = set;
        }

        @Override
        public void d(y transition) {
            if (!this.a.c) {
                this.a.f();
                this.a.c = true;
            }
        }

        @Override
        public void a(y transition) {
            // With three children the third end takes b from 1 to 0, which clears c so the next
            // run can call f() again, and then calls g().
            this.a.b--;
            if (this.a.b == 0) {
                this.a.c = false;
                this.a.g();
            }
            // Hands this listener back through b(this) once the child has reported, the same step
            // the sequential hand-off listener takes.
            transition.b(this);
        }
    }

    /**
     * Must run before any child's e(), because the counter has to be loaded before the first child
     * can report its end; one listener instance is shared by all children.
     */
    private void k() {
        y.b listener = new a_2(this);
        for (y child : this.a) {
            child.a(listener);
        }
        this.b = this.a.size();
    }

    /**
     * 0 selects together and 1 selects one after another; any other value throws and leaves the
     * flag unchanged.
     */
    public ad a(int ordering) {
        switch (ordering) {
            case 0:
                this.w = true;
                break;
            case 1:
                this.w = false;
                break;
            default:
                throw new AndroidRuntimeException("Invalid parameter for TransitionSet ordering: " + ordering);
        }
        return this;
    }

    public ad a(y transition) {
        if (transition != null) {
            this.a.add(transition);
            // Links the child back to this set through its o field.
            transition.o = this;
            // A negative e is not passed on; otherwise the child gets the set's current e as its
            // duration.
            if (this.e >= 0) {
                transition.a(this.e);
            }
        }
        return this;
    }

    @Override
    public y a(long duration) {
        return b(duration);
    }

    @Override
    public y a(TimeInterpolator interpolator) {
        return b(interpolator);
    }

    @Override
    public y a(y.b listener) {
        return c(listener);
    }

    @Override
    String a(String indent) {
        String result = super.a(indent);
        // Each child goes on its own line with two more spaces of indent, so with indent ""
        // children start at two spaces and a nested set's children at four.
        for (int i = 0; i < this.a.size(); i++) {
            result = result + "\n" + this.a.get(i).a(indent + "  ");
        }
        return result;
    }

    @Override
    public void a(ae transitionValues) {
        int id = transitionValues.b.getId();
        // A child gets the values only when both this set and that child pass the a(view, id)
        // check for the view's id.
        if (a(transitionValues.b, id)) {
            for (y child : this.a) {
                if (child.a(transitionValues.b, id)) {
                    child.a(transitionValues);
                }
            }
        }
    }

    @Override
    @RestrictTo
    public void a(View view) {
        super.a(view);
        int numTransitions = this.a.size();
        for (int i = 0; i < numTransitions; i++) {
            this.a.get(i).a(view);
        }
    }

    @Override
    @RestrictTo
    protected void a(ViewGroup sceneRoot, af startValues, af endValues) {
        for (y child : this.a) {
            child.a(sceneRoot, startValues, endValues);
        }
    }

    public ad b(long duration) {
        super.a(duration);
        // Children get the new duration only when e is non-negative once super.a has run.
        if (this.e >= 0) {
            int numTransitions = this.a.size();
            for (int i = 0; i < numTransitions; i++) {
                this.a.get(i).a(duration);
            }
        }
        return this;
    }

    public ad b(TimeInterpolator interpolator) {
        return (ad) super.a(interpolator);
    }

    @Override
    public y b(y.b listener) {
        return d(listener);
    }

    @Override
    public void b(ae transitionValues) {
        int id = transitionValues.b.getId();
        if (a(transitionValues.b, id)) {
            for (y child : this.a) {
                if (child.a(transitionValues.b, id)) {
                    child.b(transitionValues);
                }
            }
        }
    }

    @Override
    @RestrictTo
    public void b(View view) {
        super.b(view);
        int numTransitions = this.a.size();
        for (int i = 0; i < numTransitions; i++) {
            this.a.get(i).b(view);
        }
    }

    public ad c(y.b listener) {
        return (ad) super.a(listener);
    }

    @Override
    public Object clone() {
        return j();
    }

    public ad d(y.b listener) {
        return (ad) super.b(listener);
    }

    @Override
    @RestrictTo
    protected void e() {
        // With no children, f() and g() are called back to back, so listeners still see a complete
        // start and end.
        if (this.a.isEmpty()) {
            f();
            g();
            return;
        }
        k();
        if (this.w) {
            for (y child : this.a) {
                child.e();
            }
            return;
        }
        // Sequential ordering: each child starts when the previous one ends
        int i = 1;
        while (i < this.a.size()) {
            y previousTransition = this.a.get(i - 1);
            final y nextTransition = this.a.get(i);
            // Each listener starts the next child: with children A, B, C, A's end starts B and B's
            // end starts C, and then the listener is handed back via b(this).
            previousTransition.a(new y.c() {
                @Override
                public void a(y transition) {
                    nextTransition.e();
                    transition.b(this);
                }
            });
            i++;
        }
        // Only the first child is started here; the rest follow through the chain built above.
        y first = this.a.get(0);
        if (first != null) {
            first.e();
        }
    }

    @Override
    public y h() {
        return j();
    }

    public ad j() {
        ad copy = (ad) super.h();
        // A fresh list stops the copy from sharing, and later changing, the original's child list.
        copy.a = new ArrayList();
        int numTransitions = this.a.size();
        for (int i = 0; i < numTransitions; i++) {
            // Each child is copied through h() and added via a(y), so its o field points at the
            // copy and not at this set.
            copy.a(this.a.get(i).h());
        }
        return copy;
    }
}
