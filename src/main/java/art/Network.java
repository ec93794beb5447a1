/*
 * Classifies binary images with a layer of category neurons, each holding a template and a column
 * of weights, and runs as a five-phase state machine. doStep runs the one phase named by step, and
 * each phase sets the next phase through setState: init loads an image, recognize picks the
 * unblocked neuron with the largest weighted sum, compare scores template overlap, check accepts
 * the neuron or blocks it and retries, and train narrows the template. doRun repeats phases until
 * step returns to init. One ReportRecord per pass collects the image, class, likeness and whether
 * a free neuron was taken. The getters expose the live arrays for display.
 */
package art;

import art.report.Report;
import art.report.ReportRecord;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JOptionPane;

public class Network
{
    private final static int STEP_INIT = 0;

    private final static int STEP_RECOGNIZE = 1;

    private final static int STEP_COMPARE = 2;

    private final static int STEP_CHECK = 3;

    private final static int STEP_TRAIN = 4;

    private Dimension imageSize;
    /**
     * inputSize is width times height; there is one template and one weight column per class.
     */
    private int inputSize, classCount;      // Входной размер и размер д/п
    private double minLikeness;             // минимальная схожесть

    private ImageInput imageInput;

    private boolean input[];                // вход сети
    /**
     * Holds a copy of input during recognize and template AND input after compare; train copies it
     * into the winner's template.
     */
    private boolean matched[];              // синапсы, совпадающие с шаблоном

    /**
     * A free neuron has never been accepted; check clears the flag the first time a neuron is
     * accepted.
     */
    private boolean free[];                 // массив флагов неразрезерв. нейронов
    private int winner = -1;                // номер нейрона-победителя
    /**
     * Marks neurons rejected during the current pass; init clears all of them.
     */
    private boolean blocked[];              // массив блокировки нейронов

    /**
     * weights is indexed [input bit][neuron], while templates is indexed [neuron][input bit].
     */
    private double weights[][];             // веса
    private boolean templates[][];          // шаблоны нейронов

    private double likeness;
    private String description;

    public Network(Dimension imageSize, int classCount, double minLikeness, ImageInput imageInput)
    {
        // создание массивов
        this.imageSize = imageSize;
        this.inputSize = imageSize.width * imageSize.height;
        this.classCount = classCount;
        this.minLikeness = minLikeness;
        this.imageInput = imageInput;

        this.input = new boolean[this.inputSize];
        this.matched = new boolean[this.inputSize];

        this.free = new boolean[classCount];
        this.blocked = new boolean[classCount];

        this.weights = new double[this.inputSize][];
        for (int i = 0; i < this.inputSize; i++)
            this.weights[i] = new double[classCount];
        this.templates = new boolean[classCount][];
        for (int i = 0; i < classCount; i++)
        {
            this.templates[i] = new boolean[this.inputSize];
            for (int j = 0; j < this.inputSize; j++)
            {
                this.templates[i][j] = true;
                // Every template starts as all ones with equal weights, for example 1/17 for a 4
                // by 4 image, so an unused neuron fully matches any input that has ones.
                this.weights[j][i] = 1 / (1.0 + this.inputSize);
            }
            this.free[i] = true; // блоки все свободны
        }

        this.description = "<html><b>Сеть создана и готова к работе</b>";
    }

    /**
     * stepCounter rises with each phase that calls setState with a step; doRun compares it to see
     * whether anything ran.
     */
    private int step = Network.STEP_INIT, stepCounter = 0;
    private Report report = new Report(this);

    private void setState(String s)
    {
        this.description = "<html><b>Готово</b><br>" + s;
    }

    private void setState(String s, int step)
    {
        // The header uses the step just executed, because this.step is replaced only afterwards.
        if (step == Network.STEP_INIT)
            this.description = "<html><b>Готово</b><br>";
        else
            this.description = "<html><b>Шаг " + this.step + "</b><br>";
        this.description += s;
        this.step = step;
        this.stepCounter++;
    }

    public Report getReport()
    {
        return this.report;
    }

    public void saveReport(File file)
    {
        try
        {
            this.report.export(file);
            JOptionPane.showMessageDialog(null, "Протокол сохранен в\n" +
               file.getAbsolutePath(), "Информация", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Не удалось сохранить протокол",
               "Ошибка", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void init()                             // Общий сброс сети
    {
        ImageVector image = this.imageInput.getImage(this.imageSize);

        // Returning here leaves step at init and stepCounter unchanged, so doRun stops after one
        // call and shows no summary.
        if (image == null)
            return;

        // The later phases write to lastElement, so they rely on init having added the record for
        // this pass.
        this.report.add(new ReportRecord());
        this.report.lastElement().inputImage = image;
        boolean[] data = image.getData();

        for (int i = 0; i < this.inputSize; i++)
        {
            this.input[i] = data[i];
            this.matched[i] = false;
        }
        this.winner = -1;
        for (int j = 0; j < this.classCount; j++)
            this.blocked[j] = false;           // Блокировку c нейронов снимаем
        this.setState("Образ скопирован во входной слой. Выполнен общий сброс сети",
           Network.STEP_RECOGNIZE);
    }

    private void recognize()
    {
        this.winner = -1;
        for (int i = 0; i < this.inputSize; i++)
            this.matched[i] = this.input[i];
        double maxS = 0;
        for (int i = 0; i < this.classCount; i++)
        {
            if (this.blocked[i])
                continue;
            double s = 0;
            for (int j = 0; j < this.inputSize; j++)
                if (this.matched[j])
                    s += this.weights[j][i];
            // The first unblocked neuron always becomes the initial best even with sum 0, and ties
            // keep the lower index; winner stays -1 only when every neuron is blocked.
            if (this.winner == -1 || (s > maxS))
            {
                this.winner = i;
                maxS = s;
            }
        }
        // если нет победителя
        if (this.winner == -1)
        {
            this.setState("Образ не классифицирован, т.к. не выполнено условие схожести и не осталось резервных нейронов",
               Network.STEP_INIT);
            this.report.lastElement().classIndex = -1;
        }
        else
            this.setState(String.format("Образ без изменений прошел через слой сравнения. В слое распознавания победил %d-й нейрон",
               this.winner), Network.STEP_COMPARE);
    }

    private void compare()
    {
        // Template AND input; likeness is shared ones over input ones, e.g. 15 of 20 gives 0.75;
        // an input with no ones gives 0.
        for (int i = 0; i < this.inputSize; i++)
            this.matched[i] = this.templates[this.winner][i] && this.input[i];
        double matchCount = 0, inputCount = 0;
        for (int i = 0; i < this.inputSize; i++)
        {
            if (this.matched[i])
                matchCount += 1;
            if (this.input[i])
                inputCount += 1;
        }
        // For example, 15 shared ones out of 20 input ones gives 0.75.
        this.likeness = inputCount > 0 ? matchCount / inputCount : 0;
        this.setState(String.format("Выполнено сравнение. Схожесть %.1f%%",
           this.likeness * 100), Network.STEP_CHECK);
        // Keeps the highest likeness seen over all retries of this pass.
        if (this.likeness > this.report.lastElement().likeness)
            this.report.lastElement().likeness = this.likeness;
    }

    private void check()
    {
        // Each rejection blocks one more neuron, so a pass ends after at most classCount retries,
        // either accepted or with every neuron blocked.
        if (this.likeness < this.minLikeness)
        {
            this.blocked[this.winner] = true;
            this.winner = -1;
            this.setState("Схожесть мала, переход к шагу распознавания",
               Network.STEP_RECOGNIZE);
        }
        else
        {
            this.report.lastElement().classIndex = this.winner;
            // The assignment records whether the neuron was free before the flag is cleared.
            if (this.report.lastElement().isNew = this.free[this.winner])
            {
                this.setState(String.format("Разрезервирован %d нейрон",
                   this.winner), Network.STEP_TRAIN);
                this.free[this.winner] = false;
            }
            else
                this.setState(String.format("Образ отнесен к классу %d",
                   this.winner), Network.STEP_TRAIN);
        }
    }

    private void train()
    {
        for (int i = 0; i < this.inputSize; i++)
        {
            // s is 0.5 plus the number of bits set in both template and input; for example, 3 such
            // bits give a weight of 1/3.5, about 0.286, on each of those bits and 0 elsewhere. The
            // count does not change as the template is overwritten, because matched already equals
            // template AND input.
            double s = 0.5;
            for (int j = 0; j < this.inputSize; j++)
                if (this.templates[this.winner][j] && this.input[j])
                    s++;
            this.weights[i][this.winner] = this.templates[this.winner][i] && this.input[i] ?
               1.0 / s : 0;
            // The new template is old template AND input, so a template can only lose ones.
            this.templates[this.winner][i] = this.matched[i];
        }
        this.setState("Произведена подстройка синапсов обоих слоев",
           Network.STEP_INIT);
    }

    public void doStep()
    {
        switch (this.step)
        {
            case Network.STEP_INIT : this.init();
                break;
            case Network.STEP_RECOGNIZE : this.recognize();
                break;
            case Network.STEP_COMPARE : this.compare();
                break;
            case Network.STEP_CHECK : this.check();
                break;
            case Network.STEP_TRAIN : this.train();
                break;
        }
    }

    /**
     * Started at init, this runs one whole pass; started mid-pass, it finishes the current pass.
     */
    public void doRun()
    {
        int n = this.stepCounter;
        do
            this.doStep();
        while (this.step != Network.STEP_INIT);
        if (this.stepCounter > n)
        {
            ReportRecord record = this.report.lastElement();
            // Replaces the last phase's text with a summary of the finished pass.
            if (record.classIndex < 0)
                this.setState(String.format("Максимальная схожесть %.1f%%. Образ не классифицирован",
                   record.likeness * 100));
            else
                if (record.isNew)
                    this.setState(String.format("Нейрон %d разрезервирован",
                       record.classIndex));
                else
                    this.setState(String.format("Образ отнесен к классу %d. Схожесть %.1f%%",
                       record.classIndex, record.likeness * 100));
        }
    }

    public int getStep()
    {
        return this.step;
    }

    public String getDescription()
    {
        return this.description;
    }

    public double getR0()
    {
        return this.likeness;
    }

    /**
     * True when at least one input bit is set.
     */
    public boolean getG2()
    {
        boolean result = false;
        for (int i = 0; i < this.inputSize; i++)
            result |= this.input[i];
        return result;
    }

    public boolean getG1()
    {
        // True while some input bit is set and no winner is chosen yet.
        return this.winner < 0 && this.getG2();
    }

    /**
     * Returns the live array, so callers see later changes.
     */
    public boolean[] getG3()
    {
        return this.blocked;
    }

    public boolean[] getC()
    {
        return this.matched;
    }

    public boolean[] getR()
    {
        // A fresh copy of the winner's template, or all false when there is no winner.
        boolean[] result = new boolean[this.inputSize];
        if (this.winner >= 0)
            for (int i = 0; i < this.inputSize; i++)
                result[i] = this.templates[this.winner][i];
        return result;
    }

    public boolean[] getX()
    {
        return this.input;
    }

    public Dimension getImageSize()
    {
        return this.imageSize;
    }

    public double getLikeness()
    {
        return this.likeness;
    }

    public int getWinner()
    {
        return this.winner;
    }

    public int getClassCount()
    {
        return this.classCount;
    }

    public double getMinLikeness()
    {
        return this.minLikeness;
    }
}
